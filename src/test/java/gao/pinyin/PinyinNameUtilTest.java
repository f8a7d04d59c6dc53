package gao.pinyin;

import static org.junit.Assert.assertArrayEquals;

import cn.meldetro.app.MCApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The name pinyin that MCApplication builds for sorting and searching contacts. */
@RunWith(RobolectricTestRunner.class)
public class PinyinNameUtilTest {

	@Test
	public void surnameReadingAppliesToTheFirstCharacterOnly() {
		PinyinNameUtil pinyin = ((MCApplication) RuntimeEnvironment.getApplication()).pinyin;
		// 单 reads shan as a surname, dan elsewhere; Latin letters pass through.
		assertArrayEquals(new String[] {"shandan", "ShanDan", "sd", "    !!!"},
				pinyin.getFromName("单单"));
		// In the initials form the Latin part stays whole: lLi.
		assertArrayEquals(new String[] {"liLi", "LiLi", "lLi", "  !\""},
				pinyin.getFromName("李Li"));
	}
}
