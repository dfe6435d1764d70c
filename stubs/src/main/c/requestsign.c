/*
 * Stand-in for the program's own native librequestsign, whose algorithm and key are not in this
 * project. It signs with a placeholder key:
 *   canonical = "k1=v1&k2=v2&...&timestamp=T&nonce=N&key=PLACEHOLDER_SIGN_KEY" (pairs sorted by key)
 *   result[0] = hex FNV-1a 64 of canonical
 *   result[1] = hex FNV-1a 64 of canonical + "&sign=" + result[0]
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define SIGN_KEY "PLACEHOLDER_SIGN_KEY"

typedef struct { char *key; char *value; } pair_t;

static uint64_t fnv(uint64_t h, const char *s) {
    for (; *s; s++) { h ^= (unsigned char) *s; h *= 0x100000001b3ULL; }
    return h;
}

static char *copy_string(JNIEnv *env, jstring s) {
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    char *copy = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
    return copy;
}

static char *element(JNIEnv *env, jobjectArray array, jsize i) {
    jstring s = (jstring) (*env)->GetObjectArrayElement(env, array, i);
    char *copy = copy_string(env, s);
    (*env)->DeleteLocalRef(env, s);
    return copy;
}

static int by_key(const void *a, const void *b) {
    return strcmp(((const pair_t *) a)->key, ((const pair_t *) b)->key);
}

JNIEXPORT jobjectArray JNICALL
Java_com_fenvevia_mediation_gamemoven_requestsign_NativeRequestSigner_nativeGenerateForVerification(
        JNIEnv *env, jclass clazz, jobjectArray keys, jobjectArray values, jstring timestamp, jstring nonce) {
    jsize n = (*env)->GetArrayLength(env, keys);
    jsize nv = (*env)->GetArrayLength(env, values);
    if (nv < n) n = nv;
    pair_t *pairs = calloc(n > 0 ? n : 1, sizeof(pair_t));
    for (jsize i = 0; i < n; i++) {
        pairs[i].key = element(env, keys, i);
        pairs[i].value = element(env, values, i);
    }
    qsort(pairs, n, sizeof(pair_t), by_key);

    uint64_t h = 0xcbf29ce484222325ULL;
    for (jsize i = 0; i < n; i++) {
        h = fnv(fnv(fnv(fnv(h, pairs[i].key), "="), pairs[i].value), "&");
        free(pairs[i].key);
        free(pairs[i].value);
    }
    free(pairs);
    char *ts = copy_string(env, timestamp);
    char *nc = copy_string(env, nonce);
    h = fnv(fnv(fnv(fnv(fnv(h, "timestamp="), ts), "&nonce="), nc), "&key=" SIGN_KEY);
    free(ts);
    free(nc);

    char first[17], second[17];
    snprintf(first, sizeof first, "%016llx", (unsigned long long) h);
    snprintf(second, sizeof second, "%016llx", (unsigned long long) fnv(fnv(h, "&sign="), first));

    jclass string_class = (*env)->FindClass(env, "java/lang/String");
    jobjectArray result = (*env)->NewObjectArray(env, 2, string_class, NULL);
    (*env)->SetObjectArrayElement(env, result, 0, (*env)->NewStringUTF(env, first));
    (*env)->SetObjectArrayElement(env, result, 1, (*env)->NewStringUTF(env, second));
    return result;
}
