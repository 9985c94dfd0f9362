/*
 * libfd: the native side of td.utils.BSDiff. bsdiffPatchFile applies a BSDIFF40 patch (a header,
 * then bzip2-packed control, diff and extra blocks) to oldFile and writes newFile.
 */
#include <jni.h>
#include <bzlib.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static long long offtin(const unsigned char *buf) {
	long long y = buf[7] & 0x7F;
	for (int i = 6; i >= 0; i--) y = y * 256 + buf[i];
	return (buf[7] & 0x80) ? -y : y;
}

static unsigned char *readAll(const char *path, long *size) {
	FILE *f = fopen(path, "rb");
	if (f == NULL) return NULL;
	fseek(f, 0, SEEK_END);
	*size = ftell(f);
	fseek(f, 0, SEEK_SET);
	unsigned char *data = malloc(*size + 1);
	if (data != NULL && fread(data, 1, *size, f) != (size_t) *size) {
		free(data);
		data = NULL;
	}
	fclose(f);
	return data;
}

/* Opens a bzip2 stream over the patch file at the given offset. */
static BZFILE *openBlock(const char *path, long offset, FILE **file) {
	int err;
	*file = fopen(path, "rb");
	if (*file == NULL || fseek(*file, offset, SEEK_SET) != 0) return NULL;
	return BZ2_bzReadOpen(&err, *file, 0, 0, NULL, 0);
}

static int readBlock(BZFILE *bz, unsigned char *buf, long len) {
	int err;
	if (len == 0) return 0;
	int n = BZ2_bzRead(&err, bz, buf, (int) len);
	return (n == len && (err == BZ_OK || err == BZ_STREAM_END)) ? 0 : -1;
}

static int patch(const char *oldPath, const char *patchPath, const char *newPath) {
	unsigned char header[32], buf[8];
	FILE *f = fopen(patchPath, "rb");
	if (f == NULL) return -1;
	size_t got = fread(header, 1, 32, f);
	fclose(f);
	if (got != 32 || memcmp(header, "BSDIFF40", 8) != 0) return -1;
	long long ctrlLen = offtin(header + 8), diffLen = offtin(header + 16), newSize = offtin(header + 24);
	if (ctrlLen < 0 || diffLen < 0 || newSize < 0) return -1;

	long oldSize;
	unsigned char *old = readAll(oldPath, &oldSize);
	if (old == NULL) return -1;
	unsigned char *out = malloc(newSize + 1);
	FILE *cf, *df, *ef;
	BZFILE *ctrl = openBlock(patchPath, 32, &cf);
	BZFILE *diff = openBlock(patchPath, 32 + ctrlLen, &df);
	BZFILE *extra = openBlock(patchPath, 32 + ctrlLen + diffLen, &ef);
	int result = (out != NULL && ctrl != NULL && diff != NULL && extra != NULL) ? 0 : -1;

	long long oldPos = 0, newPos = 0;
	while (result == 0 && newPos < newSize) {
		long long c[3];
		for (int i = 0; i < 3 && result == 0; i++) {
			result = readBlock(ctrl, buf, 8);
			c[i] = offtin(buf);
		}
		if (result != 0 || c[0] < 0 || c[1] < 0 || newPos + c[0] + c[1] > newSize) {
			result = -1;
			break;
		}
		result = readBlock(diff, out + newPos, c[0]);
		for (long long i = 0; result == 0 && i < c[0]; i++) {
			if (oldPos + i >= 0 && oldPos + i < oldSize) out[newPos + i] += old[oldPos + i];
		}
		newPos += c[0];
		oldPos += c[0];
		if (result == 0) result = readBlock(extra, out + newPos, c[1]);
		newPos += c[1];
		oldPos += c[2];
	}

	int err;
	if (ctrl) BZ2_bzReadClose(&err, ctrl);
	if (diff) BZ2_bzReadClose(&err, diff);
	if (extra) BZ2_bzReadClose(&err, extra);
	if (cf) fclose(cf);
	if (df) fclose(df);
	if (ef) fclose(ef);
	if (result == 0) {
		FILE *nf = fopen(newPath, "wb");
		if (nf == NULL || fwrite(out, 1, newSize, nf) != (size_t) newSize) result = -1;
		if (nf) fclose(nf);
	}
	free(old);
	free(out);
	return result;
}

JNIEXPORT void JNICALL Java_td_utils_BSDiff_bsdiffPatchFile(JNIEnv *env, jclass cls,
		jstring oldFile, jstring patchFile, jstring newFile) {
	const char *oldPath = (*env)->GetStringUTFChars(env, oldFile, NULL);
	const char *patchPath = (*env)->GetStringUTFChars(env, patchFile, NULL);
	const char *newPath = (*env)->GetStringUTFChars(env, newFile, NULL);
	if (patch(oldPath, patchPath, newPath) != 0) {
		fprintf(stderr, "bsdiffPatchFile: cannot patch %s with %s\n", oldPath, patchPath);
	}
	(*env)->ReleaseStringUTFChars(env, oldFile, oldPath);
	(*env)->ReleaseStringUTFChars(env, patchFile, patchPath);
	(*env)->ReleaseStringUTFChars(env, newFile, newPath);
}
