/*
 * Stand-in for libOpencoreAmr, the native converter behind AudioJniHelper (its own build can't be
 * had here). It hands the AMR-NB coding on to Debian's opencore-amrnb.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <opencore-amrnb/interf_enc.h>
#include <opencore-amrnb/interf_dec.h>

#define FRAME_SAMPLES 160
#define AMR_RATE 8000

static const char AMR_MAGIC[] = "#!AMR\n";
/* bytes after the frame header byte, by the mode in that byte */
static const int FRAME_BYTES[16] = { 12, 13, 15, 17, 19, 20, 26, 31, 5, 6, 5, 5, 0, 0, 0, 0 };

static unsigned int le(const unsigned char *p, int n)
{
	unsigned int v = 0;
	while (n-- > 0)
		v = (v << 8) | p[n];
	return v;
}

/* Leaves wav at the start of the samples of a mono WAV of the given bits; the data size, or -1. */
static long find_wav_data(FILE *wav, int bits)
{
	unsigned char head[12], chunk[8], fmt[16];
	int format_ok = 0;
	if (fread(head, 1, 12, wav) != 12 || memcmp(head, "RIFF", 4) || memcmp(head + 8, "WAVE", 4))
		return -1;
	while (fread(chunk, 1, 8, wav) == 8) {
		long size = le(chunk + 4, 4);
		if (!memcmp(chunk, "data", 4))
			return format_ok ? size : -1;
		if (!memcmp(chunk, "fmt ", 4) && size >= 16) {
			if (fread(fmt, 1, 16, wav) != 16)
				return -1;
			format_ok = le(fmt, 2) == 1 && le(fmt + 2, 2) == 1 && (int) le(fmt + 14, 2) == bits;
			size -= 16;
		}
		if (fseek(wav, size + (size & 1), SEEK_CUR))
			return -1;
	}
	return -1;
}

static void put_le(unsigned char *p, unsigned int v, int n)
{
	while (n-- > 0) {
		*p++ = v & 0xff;
		v >>= 8;
	}
}

static void write_wav_header(FILE *wav, unsigned int data_size)
{
	unsigned char h[44];
	memcpy(h, "RIFF", 4);
	put_le(h + 4, 36 + data_size, 4);
	memcpy(h + 8, "WAVEfmt ", 8);
	put_le(h + 16, 16, 4);
	put_le(h + 20, 1, 2);
	put_le(h + 22, 1, 2);
	put_le(h + 24, AMR_RATE, 4);
	put_le(h + 28, AMR_RATE * 2, 4);
	put_le(h + 32, 2, 2);
	put_le(h + 34, 16, 2);
	memcpy(h + 36, "data", 4);
	put_le(h + 40, data_size, 4);
	fwrite(h, 1, 44, wav);
}

static int wav_to_amr(const char *wav_name, const char *amr_name, int rate, int bits)
{
	FILE *wav, *amr;
	void *enc;
	long size, i;
	int n = 0, step = bits / 8;
	short frame[FRAME_SAMPLES];
	unsigned char sample[2], out[64];

	if (rate <= 0 || (bits != 8 && bits != 16) || !(wav = fopen(wav_name, "rb")))
		return 0;
	size = find_wav_data(wav, bits);
	if (size < 0 || !(amr = fopen(amr_name, "wb"))) {
		fclose(wav);
		return 0;
	}
	enc = Encoder_Interface_init(0);
	fwrite(AMR_MAGIC, 1, 6, amr);
	for (i = 0; i < size / step && fread(sample, 1, step, wav) == (size_t) step; i++) {
		if (i % rate)
			continue;
		frame[n++] = step == 2 ? (short) le(sample, 2) : (short) ((sample[0] - 128) << 8);
		if (n == FRAME_SAMPLES || i + rate >= size / step) {
			memset(frame + n, 0, (FRAME_SAMPLES - n) * sizeof(short));
			fwrite(out, 1, Encoder_Interface_Encode(enc, MR122, frame, out, 0), amr);
			n = 0;
		}
	}
	Encoder_Interface_exit(enc);
	fclose(wav);
	fclose(amr);
	return 1;
}

static int amr_to_wav(const char *amr_name, const char *wav_name)
{
	FILE *amr, *wav;
	void *dec;
	char magic[6];
	unsigned char in[32];
	short frame[FRAME_SAMPLES];
	unsigned char pcm[FRAME_SAMPLES * 2];
	unsigned int data_size = 0;
	int i;

	if (!(amr = fopen(amr_name, "rb")))
		return 0;
	if (fread(magic, 1, 6, amr) != 6 || memcmp(magic, AMR_MAGIC, 6) || !(wav = fopen(wav_name, "wb"))) {
		fclose(amr);
		return 0;
	}
	dec = Decoder_Interface_init();
	write_wav_header(wav, 0);
	while (fread(in, 1, 1, amr) == 1) {
		int bytes = FRAME_BYTES[(in[0] >> 3) & 0x0f];
		if (fread(in + 1, 1, bytes, amr) != (size_t) bytes)
			break;
		Decoder_Interface_Decode(dec, in, frame, 0);
		for (i = 0; i < FRAME_SAMPLES; i++)
			put_le(pcm + 2 * i, (unsigned short) frame[i], 2);
		data_size += fwrite(pcm, 1, sizeof(pcm), wav);
	}
	rewind(wav);
	write_wav_header(wav, data_size);
	Decoder_Interface_exit(dec);
	fclose(amr);
	fclose(wav);
	return 1;
}

JNIEXPORT jint JNICALL Java_com_meldelia_seabattle_lib_audio_AudioJniHelper_wav2amr(JNIEnv *env, jclass cls,
		jstring wav, jstring amr, jint rate, jint bits)
{
	const char *wav_name = (*env)->GetStringUTFChars(env, wav, NULL);
	const char *amr_name = (*env)->GetStringUTFChars(env, amr, NULL);
	int ok = wav_to_amr(wav_name, amr_name, rate, bits);
	(*env)->ReleaseStringUTFChars(env, wav, wav_name);
	(*env)->ReleaseStringUTFChars(env, amr, amr_name);
	return ok;
}

JNIEXPORT jint JNICALL Java_com_meldelia_seabattle_lib_audio_AudioJniHelper_amr2wav(JNIEnv *env, jclass cls,
		jstring amr, jstring wav)
{
	const char *amr_name = (*env)->GetStringUTFChars(env, amr, NULL);
	const char *wav_name = (*env)->GetStringUTFChars(env, wav, NULL);
	int ok = amr_to_wav(amr_name, wav_name);
	(*env)->ReleaseStringUTFChars(env, amr, amr_name);
	(*env)->ReleaseStringUTFChars(env, wav, wav_name);
	return ok;
}
