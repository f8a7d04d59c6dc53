/*
 * Checks that JsonUtil.encode turns a plain public-field object into exact JSON text, and that
 * JsonUtil.decode, given the value MyJson reads back from that text, returns equal fields; the
 * second case shows an int field left at 0 when its JSON value is a boolean.
 */
package gao.json;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import gao.json.decode.MyJson;
import gao.json.decode.MyJsonInfo;
import gao.json.decode.ValueBase;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

/** Objects written to JSON text and read back, as the app keeps and exchanges its data. */
public class JsonUtilTest {
	public static class Card {
		public String name;
		public int age;
		public double score;
		public String[] tags;
	}

	@Test
	public void encodedObjectDecodesToTheSameFields() throws Exception {
		Card card = new Card();
		card.name = "张\"三</";
		card.age = 30;
		card.score = 2.50;
		card.tags = new String[] {"a", "b"};
		String text = JsonUtil.encode(card, null).toString();
		// The expected text shows the escaping: the quote inside the name becomes \" and "</"
		// becomes "<\/", while the double 2.50 is written as 2.5.
		assertEquals("{\"name\":\"张\\\"三<\\/\",\"age\":30,\"score\":2.5,\"tags\":[\"a\",\"b\"]}", text);

		MyJson json = new MyJson();
		json.readbuf(text);
		List<MyJsonInfo> deepness = new ArrayList<>();
		ValueBase value = null;
		// The loop ends once deepness holds one entry; value keeps the result of that last getOne
		// call, and that result is what gets decoded.
		while (deepness.size() != 1) {
			value = json.getOne(deepness);
		}
		Card back = JsonUtil.decode(Card.class, value, null);
		assertEquals(card.name, back.name);
		assertEquals(30, back.age);
		assertEquals(2.5, back.score, 0);
		assertArrayEquals(card.tags, back.tags);
	}

	@Test
	public void aValueOfAnotherKindLeavesAPrimitiveFieldAtItsDefault() throws Exception {
		MyJson json = new MyJson();
		json.readbuf("{\"name\":\"张三\",\"age\":false,\"score\":2.5}");
		List<MyJsonInfo> deepness = new ArrayList<>();
		ValueBase value = null;
		while (deepness.size() != 1) {
			value = json.getOne(deepness);
		}
		Card back = JsonUtil.decode(Card.class, value, null);
		assertEquals("张三", back.name);
		assertEquals(0, back.age);
		assertEquals(2.5, back.score, 0);
	}
}
