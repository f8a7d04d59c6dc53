/*
 * appmain: the native half of cn.meldetro.ctrl.appencrypt.Appencrypt, the encoding of the app's
 * requests and answers.
 *
 * The encoded form is printable ASCII in whole 32-byte blocks; each block holds up to 8 bytes and
 * decodes by itself, so a reader may decode any run of whole blocks as it arrives:
 *   [0]      salt, 'A'..'Z'
 *   [1]      count of bytes held, '0'..'8'
 *   [2..17]  the 8 bytes (zero-padded), each xored with mask(salt, position, key), as hex
 *   [18..25] check over salt, count and the 8 plain bytes, as hex
 *   [26..31] '.' filler
 */
#include <jni.h>
#include <stdint.h>
#include <string.h>

#define BLOCK 32
#define DATA 8

static const char HEX[] = "0123456789abcdef";
static unsigned char table[256];
static int table_ready = 0;

static void init_table(void) {
	uint32_t x = 0x6d656c64u;
	int i;
	if (table_ready)
		return;
	for (i = 0; i < 256; i++) {
		x = x * 1103515245u + 12345u;
		table[i] = (unsigned char) (x >> 16);
	}
	table_ready = 1;
}

static unsigned char mask(int salt, int pos, const jbyte *key, jsize keylen) {
	unsigned char k = keylen > 0 ? (unsigned char) key[(salt + pos) % keylen] : 0;
	return (unsigned char) (table[(salt * DATA + pos) & 0xff] + k);
}

static uint32_t check(int salt, int count, const unsigned char *plain) {
	uint32_t h = 2166136261u;
	int i;
	h = (h ^ (uint32_t) salt) * 16777619u;
	h = (h ^ (uint32_t) count) * 16777619u;
	for (i = 0; i < DATA; i++)
		h = (h ^ plain[i]) * 16777619u;
	return h;
}

static int hexval(jbyte c) {
	if (c >= '0' && c <= '9')
		return c - '0';
	if (c >= 'a' && c <= 'f')
		return c - 'a' + 10;
	return -1;
}

JNIEXPORT jint JNICALL Java_cn_meldetro_ctrl_appencrypt_Appencrypt_encrypt(JNIEnv *env, jclass cls,
		jbyteArray jbuf, jbyteArray jder, jbyteArray jkey) {
	jsize len = (*env)->GetArrayLength(env, jbuf);
	jsize room = (*env)->GetArrayLength(env, jder);
	jsize keylen = (*env)->GetArrayLength(env, jkey);
	jbyte *buf = (*env)->GetByteArrayElements(env, jbuf, NULL);
	jbyte *der = (*env)->GetByteArrayElements(env, jder, NULL);
	jbyte *key = (*env)->GetByteArrayElements(env, jkey, NULL);
	jsize in = 0, out = 0;
	int block = 0;
	init_table();
	while (in < len && out + BLOCK <= room) {
		unsigned char plain[DATA];
		int count = len - in < DATA ? len - in : DATA;
		int salt = (block * 7 + len) % 26;
		int i;
		uint32_t sum;
		memset(plain, 0, sizeof plain);
		memcpy(plain, buf + in, count);
		der[out] = (jbyte) ('A' + salt);
		der[out + 1] = (jbyte) ('0' + count);
		for (i = 0; i < DATA; i++) {
			unsigned char v = plain[i] ^ mask(salt, i, key, keylen);
			der[out + 2 + i * 2] = HEX[v >> 4];
			der[out + 3 + i * 2] = HEX[v & 15];
		}
		sum = check(salt, count, plain);
		for (i = 0; i < 8; i++)
			der[out + 18 + i] = HEX[(sum >> (28 - i * 4)) & 15];
		memset(der + out + 26, '.', BLOCK - 26);
		in += count;
		out += BLOCK;
		block++;
	}
	(*env)->ReleaseByteArrayElements(env, jkey, key, JNI_ABORT);
	(*env)->ReleaseByteArrayElements(env, jder, der, 0);
	(*env)->ReleaseByteArrayElements(env, jbuf, buf, JNI_ABORT);
	return out;
}

/* Decodes the whole blocks among the first verno bytes of buf; type is the form, 0 the only one.
 * Stops at the first block that does not check out; returns the number of bytes written. */
JNIEXPORT jint JNICALL Java_cn_meldetro_ctrl_appencrypt_Appencrypt_decrypt(JNIEnv *env, jclass cls,
		jbyteArray jbuf, jbyteArray jder, jint type, jint verno, jbyteArray jkey) {
	jsize len = (*env)->GetArrayLength(env, jbuf);
	jsize room = (*env)->GetArrayLength(env, jder);
	jsize keylen = (*env)->GetArrayLength(env, jkey);
	jbyte *buf, *der, *key;
	jsize in = 0, out = 0;
	if (type != 0)
		return 0;
	if (verno < len)
		len = verno;
	buf = (*env)->GetByteArrayElements(env, jbuf, NULL);
	der = (*env)->GetByteArrayElements(env, jder, NULL);
	key = (*env)->GetByteArrayElements(env, jkey, NULL);
	init_table();
	while (in + BLOCK <= len) {
		unsigned char plain[DATA];
		int salt = buf[in] - 'A', count = buf[in + 1] - '0';
		int i, bad = salt < 0 || salt >= 26 || count < 0 || count > DATA || out + count > room;
		uint32_t sum = 0;
		for (i = 0; !bad && i < DATA; i++) {
			int hi = hexval(buf[in + 2 + i * 2]), lo = hexval(buf[in + 3 + i * 2]);
			bad = hi < 0 || lo < 0;
			plain[i] = (unsigned char) ((hi << 4 | lo) ^ mask(salt, i, key, keylen));
		}
		for (i = 0; !bad && i < 8; i++) {
			int v = hexval(buf[in + 18 + i]);
			bad = v < 0;
			sum = sum << 4 | (uint32_t) v;
		}
		if (bad || sum != check(salt, count, plain))
			break;
		memcpy(der + out, plain, count);
		out += count;
		in += BLOCK;
	}
	(*env)->ReleaseByteArrayElements(env, jkey, key, JNI_ABORT);
	(*env)->ReleaseByteArrayElements(env, jder, der, 0);
	(*env)->ReleaseByteArrayElements(env, jbuf, buf, JNI_ABORT);
	return out;
}

/* Fills der's 16 bytes with hex digits of a 64-bit hash of the key. */
JNIEXPORT jint JNICALL Java_cn_meldetro_ctrl_appencrypt_Appencrypt_encodeOneKey(JNIEnv *env, jclass cls,
		jbyteArray jbuf, jbyteArray jder) {
	jsize len = (*env)->GetArrayLength(env, jbuf);
	jsize room = (*env)->GetArrayLength(env, jder);
	jbyte *buf = (*env)->GetByteArrayElements(env, jbuf, NULL);
	jbyte *der = (*env)->GetByteArrayElements(env, jder, NULL);
	uint64_t h = 1469598103934665603ull;
	jsize i;
	init_table();
	for (i = 0; i < len; i++)
		h = (h ^ (unsigned char) buf[i] ^ table[i & 0xff]) * 1099511628211ull;
	for (i = 0; i < 16 && i < room; i++)
		der[i] = HEX[(h >> (60 - i * 4)) & 15];
	(*env)->ReleaseByteArrayElements(env, jder, der, 0);
	(*env)->ReleaseByteArrayElements(env, jbuf, buf, JNI_ABORT);
	return i;
}
