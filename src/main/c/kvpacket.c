/*
 * packet-jni: the KV packet library behind common.protocol.KVPacketWrapper, KVRowWrapper and
 * KVSetWrapper.
 *
 * A packet is a row: an ordered list of keyed values (int, long, char, bytes, or a set of rows).
 * Java keeps native objects by int handle. A set or row made on its own belongs to the packet it
 * is put into from then on; clear() frees the packet with everything in it.
 *
 * Wire format, all numbers big-endian:
 *   packet  = flag(u8: 0 plain, 1 encrypted) body   (body encrypted with the key when flag is 1)
 *   row     = count(u16) entry*
 *   entry   = keylen(u16) key type(u8) value
 *   value   = int: i32 | long: i64 | char: u16 | bytes: len(u32) data | set: count(u32) row*
 * Encryption is XTEA (32 rounds) in CBC mode over 8-byte blocks with PKCS#7 padding, a zero IV
 * and a 16-byte key (a shorter key is zero-padded); an empty or null key means no encryption.
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

enum { T_INT = 1, T_LONG = 2, T_CHAR = 3, T_BYTES = 4, T_SET = 5 };
enum { H_ROW = 1, H_SET = 2 };

struct row;
struct set { int count, cap; struct row **rows; int handle; };
struct entry {
    char *key; int type;
    int64_t num;
    unsigned char *data; uint32_t len;
    struct set *set;
};
struct row { int count, cap; struct entry *entries; int handle; int invalid; };

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static void **objects; static int *kinds; static int object_count, object_cap;

static jfieldID packet_field, row_field, set_field;
static jclass set_class, invalid_class;
static jmethodID set_ctor;

/* ---- handles ---- */
static int new_handle(void *obj, int kind) {
    if (object_count == object_cap) {
        object_cap = object_cap ? object_cap * 2 : 256;
        objects = realloc(objects, sizeof(void *) * object_cap);
        kinds = realloc(kinds, sizeof(int) * object_cap);
    }
    objects[object_count] = obj; kinds[object_count] = kind;
    return ++object_count; /* 0 stays "no object" */
}
static void *lookup(int handle, int kind) {
    if (handle <= 0 || handle > object_count || kinds[handle - 1] != kind) return NULL;
    return objects[handle - 1];
}
static void drop_handle(int handle) { if (handle > 0 && handle <= object_count) objects[handle - 1] = NULL; }

static struct row *row_new(void) { struct row *r = calloc(1, sizeof *r); r->handle = new_handle(r, H_ROW); return r; }
static struct set *set_new(void) { struct set *s = calloc(1, sizeof *s); s->handle = new_handle(s, H_SET); return s; }

static void set_free(struct set *s);
static void row_clear(struct row *r) {
    for (int i = 0; i < r->count; i++) {
        free(r->entries[i].key); free(r->entries[i].data);
        if (r->entries[i].set) set_free(r->entries[i].set);
    }
    free(r->entries); r->entries = NULL; r->count = r->cap = 0;
}
static void row_free(struct row *r) { row_clear(r); drop_handle(r->handle); free(r); }
static void set_free(struct set *s) {
    for (int i = 0; i < s->count; i++) row_free(s->rows[i]);
    free(s->rows); drop_handle(s->handle); free(s);
}

/* Finds the entry of key, or makes it when create is set (an old value is freed). */
static struct entry *row_entry(struct row *r, const char *key, int create) {
    for (int i = 0; i < r->count; i++) {
        if (strcmp(r->entries[i].key, key) == 0) {
            if (create) {
                free(r->entries[i].data); r->entries[i].data = NULL; r->entries[i].len = 0;
                if (r->entries[i].set) set_free(r->entries[i].set);
                r->entries[i].set = NULL; r->entries[i].num = 0;
            }
            return &r->entries[i];
        }
    }
    if (!create) return NULL;
    if (r->count == r->cap) {
        r->cap = r->cap ? r->cap * 2 : 8;
        r->entries = realloc(r->entries, sizeof(struct entry) * r->cap);
    }
    struct entry *e = &r->entries[r->count++];
    memset(e, 0, sizeof *e);
    e->key = strdup(key);
    return e;
}
static void set_add(struct set *s, struct row *r) {
    if (s->count == s->cap) {
        s->cap = s->cap ? s->cap * 2 : 8;
        s->rows = realloc(s->rows, sizeof(struct row *) * s->cap);
    }
    s->rows[s->count++] = r;
}

/* ---- serialisation ---- */
struct buf { unsigned char *p; size_t len, cap; };
static void put(struct buf *b, const void *d, size_t n) {
    if (b->len + n > b->cap) { b->cap = (b->len + n) * 2 + 64; b->p = realloc(b->p, b->cap); }
    memcpy(b->p + b->len, d, n); b->len += n;
}
static void put_be(struct buf *b, uint64_t v, int n) {
    unsigned char t[8];
    for (int i = 0; i < n; i++) t[i] = (unsigned char)(v >> (8 * (n - 1 - i)));
    put(b, t, n);
}
static void write_row(struct buf *b, struct row *r) {
    put_be(b, r->count, 2);
    for (int i = 0; i < r->count; i++) {
        struct entry *e = &r->entries[i];
        size_t kl = strlen(e->key);
        put_be(b, kl, 2); put(b, e->key, kl); put_be(b, e->type, 1);
        switch (e->type) {
        case T_INT: put_be(b, (uint32_t)e->num, 4); break;
        case T_LONG: put_be(b, (uint64_t)e->num, 8); break;
        case T_CHAR: put_be(b, (uint16_t)e->num, 2); break;
        case T_BYTES: put_be(b, e->len, 4); put(b, e->data, e->len); break;
        case T_SET:
            put_be(b, e->set ? e->set->count : 0, 4);
            for (int j = 0; e->set && j < e->set->count; j++) write_row(b, e->set->rows[j]);
            break;
        }
    }
}
struct reader { const unsigned char *p; size_t len, pos; int bad; };
static uint64_t get_be(struct reader *rd, int n) {
    if (rd->pos + n > rd->len) { rd->bad = 1; return 0; }
    uint64_t v = 0;
    for (int i = 0; i < n; i++) v = (v << 8) | rd->p[rd->pos++];
    return v;
}
static int read_row(struct reader *rd, struct row *r, int depth) {
    if (depth > 32) return -1;
    int count = (int)get_be(rd, 2);
    for (int i = 0; i < count && !rd->bad; i++) {
        size_t kl = (size_t)get_be(rd, 2);
        if (rd->bad || rd->pos + kl > rd->len) return -1;
        char *key = malloc(kl + 1);
        memcpy(key, rd->p + rd->pos, kl); key[kl] = 0; rd->pos += kl;
        struct entry *e = row_entry(r, key, 1);
        free(key);
        e->type = (int)get_be(rd, 1);
        switch (e->type) {
        case T_INT: e->num = (int32_t)get_be(rd, 4); break;
        case T_LONG: e->num = (int64_t)get_be(rd, 8); break;
        case T_CHAR: e->num = (uint16_t)get_be(rd, 2); break;
        case T_BYTES:
            e->len = (uint32_t)get_be(rd, 4);
            if (rd->bad || rd->pos + e->len > rd->len) return -1;
            e->data = malloc(e->len + 1);
            memcpy(e->data, rd->p + rd->pos, e->len); rd->pos += e->len;
            break;
        case T_SET: {
            uint32_t n = (uint32_t)get_be(rd, 4);
            if (rd->bad || n > rd->len) return -1;
            e->set = set_new();
            for (uint32_t j = 0; j < n; j++) {
                struct row *sub = row_new();
                set_add(e->set, sub);
                if (read_row(rd, sub, depth + 1) != 0) return -1;
            }
            break;
        }
        default: return -1;
        }
    }
    return rd->bad ? -1 : 0;
}

/* ---- XTEA-CBC ---- */
static void key_words(const unsigned char *key, size_t n, uint32_t k[4]) {
    unsigned char kb[16] = {0};
    memcpy(kb, key, n > 16 ? 16 : n);
    for (int i = 0; i < 4; i++) k[i] = (uint32_t)kb[4*i] << 24 | kb[4*i+1] << 16 | kb[4*i+2] << 8 | kb[4*i+3];
}
static void xtea_block(uint32_t v[2], const uint32_t k[4], int enc) {
    uint32_t v0 = v[0], v1 = v[1], delta = 0x9E3779B9, sum = enc ? 0 : delta * 32;
    for (int i = 0; i < 32; i++) {
        if (enc) {
            v0 += (((v1 << 4) ^ (v1 >> 5)) + v1) ^ (sum + k[sum & 3]);
            sum += delta;
            v1 += (((v0 << 4) ^ (v0 >> 5)) + v0) ^ (sum + k[(sum >> 11) & 3]);
        } else {
            v1 -= (((v0 << 4) ^ (v0 >> 5)) + v0) ^ (sum + k[(sum >> 11) & 3]);
            sum -= delta;
            v0 -= (((v1 << 4) ^ (v1 >> 5)) + v1) ^ (sum + k[sum & 3]);
        }
    }
    v[0] = v0; v[1] = v1;
}
static void load(const unsigned char *p, uint32_t v[2]) {
    v[0] = (uint32_t)p[0] << 24 | p[1] << 16 | p[2] << 8 | p[3];
    v[1] = (uint32_t)p[4] << 24 | p[5] << 16 | p[6] << 8 | p[7];
}
static void store(unsigned char *p, const uint32_t v[2]) {
    for (int i = 0; i < 4; i++) { p[i] = (unsigned char)(v[0] >> (24 - 8 * i)); p[4 + i] = (unsigned char)(v[1] >> (24 - 8 * i)); }
}
/* Returns a malloc'd buffer of *out_len bytes. */
static unsigned char *crypt_encrypt(const unsigned char *src, size_t n, const unsigned char *key, size_t kn, size_t *out_len) {
    uint32_t k[4], prev[2] = {0, 0}, v[2];
    key_words(key, kn, k);
    size_t pad = 8 - n % 8, total = n + pad;
    unsigned char *out = malloc(total);
    memcpy(out, src, n); memset(out + n, (int)pad, pad);
    for (size_t i = 0; i < total; i += 8) {
        load(out + i, v); v[0] ^= prev[0]; v[1] ^= prev[1];
        xtea_block(v, k, 1); store(out + i, v); prev[0] = v[0]; prev[1] = v[1];
    }
    *out_len = total;
    return out;
}
/* Returns NULL when the data can't be the output of crypt_encrypt with this key. */
static unsigned char *crypt_decrypt(const unsigned char *src, size_t n, const unsigned char *key, size_t kn, size_t *out_len) {
    if (n == 0 || n % 8) return NULL;
    uint32_t k[4], prev[2] = {0, 0}, v[2], c[2];
    key_words(key, kn, k);
    unsigned char *out = malloc(n);
    for (size_t i = 0; i < n; i += 8) {
        load(src + i, c); v[0] = c[0]; v[1] = c[1];
        xtea_block(v, k, 0); v[0] ^= prev[0]; v[1] ^= prev[1];
        store(out + i, v); prev[0] = c[0]; prev[1] = c[1];
    }
    unsigned pad = out[n - 1];
    if (pad < 1 || pad > 8) { free(out); return NULL; }
    for (size_t i = n - pad; i < n; i++) if (out[i] != pad) { free(out); return NULL; }
    *out_len = n - pad;
    return out;
}

/* ---- JNI helpers ---- */
static char *jkey(JNIEnv *env, jstring key) {
    if (!key) return NULL;
    const char *k = (*env)->GetStringUTFChars(env, key, NULL);
    char *copy = strdup(k);
    (*env)->ReleaseStringUTFChars(env, key, k);
    return copy;
}
static jbyteArray to_array(JNIEnv *env, const unsigned char *p, size_t n) {
    jbyteArray a = (*env)->NewByteArray(env, (jsize)n);
    if (a && n) (*env)->SetByteArrayRegion(env, a, 0, (jsize)n, (const jbyte *)p);
    return a;
}
static unsigned char *from_array(JNIEnv *env, jbyteArray a, size_t *n) {
    *n = a ? (size_t)(*env)->GetArrayLength(env, a) : 0;
    unsigned char *p = malloc(*n + 1);
    if (*n) (*env)->GetByteArrayRegion(env, a, 0, (jsize)*n, (jbyte *)p);
    return p;
}
static struct row *packet_row(JNIEnv *env, jobject self) { return lookup((*env)->GetIntField(env, self, packet_field), H_ROW); }
static struct row *row_of(JNIEnv *env, jobject self) { return lookup((*env)->GetIntField(env, self, row_field), H_ROW); }
static struct set *set_of(JNIEnv *env, jobject self) { return lookup((*env)->GetIntField(env, self, set_field), H_SET); }

/* A packet that could not be read throws InvalidProtocolBufferException on every read. */
static struct entry *find(JNIEnv *env, struct row *r, jstring key, int type) {
    if (!r) return NULL;
    if (r->invalid) { (*env)->ThrowNew(env, invalid_class, "invalid packet"); return NULL; }
    char *k = jkey(env, key);
    struct entry *e = k ? row_entry(r, k, 0) : NULL;
    free(k);
    if (e && type && e->type != type) {
        /* numbers convert between int, long and char; other mismatches read as absent */
        if (!((type == T_INT || type == T_LONG || type == T_CHAR) && (e->type == T_INT || e->type == T_LONG || e->type == T_CHAR))) return NULL;
    }
    return e;
}
static void put_num(JNIEnv *env, struct row *r, jstring key, int type, int64_t v) {
    if (!r || !key) return;
    char *k = jkey(env, key);
    struct entry *e = row_entry(r, k, 1);
    free(k);
    e->type = type; e->num = v;
}
static void put_bytes(JNIEnv *env, struct row *r, jstring key, jbyteArray value) {
    if (!r || !key || !value) return;
    char *k = jkey(env, key);
    struct entry *e = row_entry(r, k, 1);
    free(k);
    size_t n;
    e->type = T_BYTES; e->data = from_array(env, value, &n); e->len = (uint32_t)n;
}
/* Puts the set of handle into r; the set then belongs to r. */
static void put_set(JNIEnv *env, struct row *r, jstring key, jint handle) {
    struct set *s = lookup(handle, H_SET);
    if (!r || !key || !s) return;
    char *k = jkey(env, key);
    struct entry *e = row_entry(r, k, 1);
    free(k);
    e->type = T_SET; e->set = s;
}
static jstring get_string(JNIEnv *env, struct entry *e) {
    if (!e || e->type != T_BYTES) return NULL;
    /* Java's String(byte[]) decoding: the bytes are UTF-8 */
    jclass sc = (*env)->FindClass(env, "java/lang/String");
    jmethodID ctor = (*env)->GetMethodID(env, sc, "<init>", "([BLjava/lang/String;)V");
    jbyteArray a = to_array(env, e->data, e->len);
    jstring cs = (*env)->NewStringUTF(env, "UTF-8");
    return (jstring)(*env)->NewObject(env, sc, ctor, a, cs);
}

#define LOCK pthread_mutex_lock(&lock)
#define UNLOCK pthread_mutex_unlock(&lock)
#define PW(name) Java_com_pribelio_common_protocol_KVPacketWrapper_##name
#define RW(name) Java_com_pribelio_common_protocol_KVRowWrapper_##name
#define SW(name) Java_com_pribelio_common_protocol_KVSetWrapper_##name

/* ---- KVPacketWrapper ---- */
JNIEXPORT void JNICALL PW(nativeClassInit)(JNIEnv *env, jclass cls) {
    packet_field = (*env)->GetFieldID(env, cls, "mNativePacket", "I");
    jclass sc = (*env)->FindClass(env, "com/pribelio/common/protocol/KVSetWrapper");
    set_class = (*env)->NewGlobalRef(env, sc);
    set_ctor = (*env)->GetMethodID(env, sc, "<init>", "(I)V");
    set_field = (*env)->GetFieldID(env, sc, "mNativeSet", "I");
    jclass ic = (*env)->FindClass(env, "com/pribelio/common/protocol/InvalidProtocolBufferException");
    invalid_class = (*env)->NewGlobalRef(env, ic);
}

/* With data: the packet is read from it (decrypted with key when it is marked encrypted). */
JNIEXPORT void JNICALL PW(init)(JNIEnv *env, jobject self, jbyteArray data, jbyteArray key) {
    LOCK;
    struct row *r = row_new();
    if (data) {
        size_t n, kn, plain_len = 0;
        unsigned char *d = from_array(env, data, &n), *k = from_array(env, key, &kn), *plain = NULL;
        if (n >= 1 && d[0] == 1 && kn > 0) plain = crypt_decrypt(d + 1, n - 1, k, kn, &plain_len);
        else if (n >= 1 && d[0] == 0) { plain = malloc(n); memcpy(plain, d + 1, n - 1); plain_len = n - 1; }
        struct reader rd = { plain, plain_len, 0, 0 };
        if (!plain || read_row(&rd, r, 0) != 0 || rd.pos != rd.len) { row_clear(r); r->invalid = 1; }
        free(plain); free(d); free(k);
    }
    (*env)->SetIntField(env, self, packet_field, r->handle);
    UNLOCK;
}

JNIEXPORT jstring JNICALL PW(getString)(JNIEnv *env, jobject self, jstring key) {
    LOCK; struct entry *e = find(env, packet_row(env, self), key, T_BYTES); jstring s = get_string(env, e); UNLOCK; return s;
}
JNIEXPORT void JNICALL PW(putChar)(JNIEnv *env, jobject self, jstring key, jchar v) { LOCK; put_num(env, packet_row(env, self), key, T_CHAR, v); UNLOCK; }
JNIEXPORT jchar JNICALL PW(getChar)(JNIEnv *env, jobject self, jstring key) {
    LOCK; struct entry *e = find(env, packet_row(env, self), key, T_CHAR); jchar v = e ? (jchar)e->num : 0; UNLOCK; return v;
}
JNIEXPORT void JNICALL PW(putInt)(JNIEnv *env, jobject self, jstring key, jint v) { LOCK; put_num(env, packet_row(env, self), key, T_INT, v); UNLOCK; }
JNIEXPORT jint JNICALL PW(getInt)(JNIEnv *env, jobject self, jstring key) {
    LOCK; struct entry *e = find(env, packet_row(env, self), key, T_INT); jint v = e ? (jint)e->num : 0; UNLOCK; return v;
}
JNIEXPORT void JNICALL PW(putLong)(JNIEnv *env, jobject self, jstring key, jlong v) { LOCK; put_num(env, packet_row(env, self), key, T_LONG, v); UNLOCK; }
JNIEXPORT jlong JNICALL PW(getLong)(JNIEnv *env, jobject self, jstring key) {
    LOCK; struct entry *e = find(env, packet_row(env, self), key, T_LONG); jlong v = e ? (jlong)e->num : 0; UNLOCK; return v;
}
JNIEXPORT jboolean JNICALL PW(hasKey)(JNIEnv *env, jobject self, jstring key) {
    LOCK; struct entry *e = find(env, packet_row(env, self), key, 0); UNLOCK; return e != NULL;
}
JNIEXPORT void JNICALL PW(putBytes)(JNIEnv *env, jobject self, jstring key, jbyteArray v) { LOCK; put_bytes(env, packet_row(env, self), key, v); UNLOCK; }
JNIEXPORT jbyteArray JNICALL PW(getBytes)(JNIEnv *env, jobject self, jstring key) {
    LOCK; struct entry *e = find(env, packet_row(env, self), key, T_BYTES);
    jbyteArray a = (e && e->type == T_BYTES) ? to_array(env, e->data, e->len) : NULL; UNLOCK; return a;
}
JNIEXPORT void JNICALL PW(putString)(JNIEnv *env, jobject self, jstring key, jbyteArray v) { LOCK; put_bytes(env, packet_row(env, self), key, v); UNLOCK; }
JNIEXPORT void JNICALL PW(putSet)(JNIEnv *env, jobject self, jstring key, jint handle) { LOCK; put_set(env, packet_row(env, self), key, handle); UNLOCK; }
JNIEXPORT jobject JNICALL PW(getSet)(JNIEnv *env, jobject self, jstring key) {
    LOCK; struct entry *e = find(env, packet_row(env, self), key, T_SET);
    int handle = (e && e->type == T_SET && e->set) ? e->set->handle : 0; UNLOCK;
    return handle ? (*env)->NewObject(env, set_class, set_ctor, handle) : NULL;
}
JNIEXPORT jbyteArray JNICALL PW(packet)(JNIEnv *env, jobject self, jbyteArray key) {
    LOCK;
    struct row *r = packet_row(env, self);
    struct buf b = {0};
    if (r) write_row(&b, r);
    size_t kn; unsigned char *k = from_array(env, key, &kn);
    jbyteArray out;
    unsigned char flag;
    if (kn > 0) {
        size_t n; unsigned char *enc = crypt_encrypt(b.p, b.len, k, kn, &n);
        flag = 1; out = (*env)->NewByteArray(env, (jsize)(n + 1));
        (*env)->SetByteArrayRegion(env, out, 0, 1, (const jbyte *)&flag);
        (*env)->SetByteArrayRegion(env, out, 1, (jsize)n, (const jbyte *)enc);
        free(enc);
    } else {
        flag = 0; out = (*env)->NewByteArray(env, (jsize)(b.len + 1));
        (*env)->SetByteArrayRegion(env, out, 0, 1, (const jbyte *)&flag);
        if (b.len) (*env)->SetByteArrayRegion(env, out, 1, (jsize)b.len, (const jbyte *)b.p);
    }
    free(k); free(b.p);
    UNLOCK;
    return out;
}
JNIEXPORT jbyteArray JNICALL PW(encrypt)(JNIEnv *env, jobject self, jbyteArray src, jbyteArray key) {
    size_t n, kn, on; unsigned char *s = from_array(env, src, &n), *k = from_array(env, key, &kn);
    unsigned char *o = crypt_encrypt(s, n, k, kn, &on);
    jbyteArray out = to_array(env, o, on);
    free(s); free(k); free(o);
    return out;
}
JNIEXPORT jbyteArray JNICALL PW(decrypt)(JNIEnv *env, jobject self, jbyteArray src, jbyteArray key) {
    size_t n, kn, on; unsigned char *s = from_array(env, src, &n), *k = from_array(env, key, &kn);
    unsigned char *o = crypt_decrypt(s, n, k, kn, &on);
    jbyteArray out = o ? to_array(env, o, on) : NULL;
    free(s); free(k); free(o);
    return out;
}
JNIEXPORT void JNICALL PW(clear)(JNIEnv *env, jobject self) {
    LOCK;
    struct row *r = packet_row(env, self);
    if (r) row_free(r);
    (*env)->SetIntField(env, self, packet_field, 0);
    UNLOCK;
}

/* ---- KVRowWrapper ---- */
JNIEXPORT void JNICALL RW(nativeClassInit)(JNIEnv *env, jclass cls) {
    row_field = (*env)->GetFieldID(env, cls, "mNativeRow", "I");
}
JNIEXPORT void JNICALL RW(nativePutSet)(JNIEnv *env, jobject self, jstring key, jint handle) { LOCK; put_set(env, row_of(env, self), key, handle); UNLOCK; }
JNIEXPORT jint JNICALL RW(nativeGetSet)(JNIEnv *env, jobject self, jstring key) {
    LOCK; struct entry *e = find(env, row_of(env, self), key, T_SET);
    int handle = (e && e->type == T_SET && e->set) ? e->set->handle : 0; UNLOCK; return handle;
}
JNIEXPORT void JNICALL RW(nativePutString)(JNIEnv *env, jobject self, jstring key, jbyteArray v) { LOCK; put_bytes(env, row_of(env, self), key, v); UNLOCK; }
JNIEXPORT jstring JNICALL RW(nativeGetString)(JNIEnv *env, jobject self, jstring key) {
    LOCK; struct entry *e = find(env, row_of(env, self), key, T_BYTES); jstring s = get_string(env, e); UNLOCK; return s;
}
JNIEXPORT void JNICALL RW(nativePutBytes)(JNIEnv *env, jobject self, jstring key, jbyteArray v) { LOCK; put_bytes(env, row_of(env, self), key, v); UNLOCK; }
JNIEXPORT jbyteArray JNICALL RW(nativeGetBytes)(JNIEnv *env, jobject self, jstring key) {
    LOCK; struct entry *e = find(env, row_of(env, self), key, T_BYTES);
    jbyteArray a = (e && e->type == T_BYTES) ? to_array(env, e->data, e->len) : NULL; UNLOCK; return a;
}
JNIEXPORT void JNICALL RW(nativePutInt)(JNIEnv *env, jobject self, jstring key, jint v) { LOCK; put_num(env, row_of(env, self), key, T_INT, v); UNLOCK; }
JNIEXPORT jint JNICALL RW(nativeGetInt)(JNIEnv *env, jobject self, jstring key) {
    LOCK; struct entry *e = find(env, row_of(env, self), key, T_INT); jint v = e ? (jint)e->num : 0; UNLOCK; return v;
}
JNIEXPORT jlong JNICALL RW(nativeGetLong)(JNIEnv *env, jobject self, jstring key) {
    LOCK; struct entry *e = find(env, row_of(env, self), key, T_LONG); jlong v = e ? (jlong)e->num : 0; UNLOCK; return v;
}

/* ---- KVSetWrapper ---- */
JNIEXPORT jint JNICALL SW(nativeCreate)(JNIEnv *env, jclass cls) { LOCK; int h = set_new()->handle; UNLOCK; return h; }
JNIEXPORT jint JNICALL SW(nativeLength)(JNIEnv *env, jobject self) { LOCK; struct set *s = set_of(env, self); int n = s ? s->count : 0; UNLOCK; return n; }
JNIEXPORT jint JNICALL SW(nativeGetRow)(JNIEnv *env, jobject self, jint index) {
    LOCK; struct set *s = set_of(env, self);
    int h = (s && index >= 0 && index < s->count) ? s->rows[index]->handle : 0; UNLOCK; return h;
}
JNIEXPORT jint JNICALL SW(nativeCreateRow)(JNIEnv *env, jclass cls) { LOCK; int h = row_new()->handle; UNLOCK; return h; }
/* Appends the row of handle; the row then belongs to the set. */
JNIEXPORT void JNICALL SW(nativeAddRow)(JNIEnv *env, jobject self, jint handle) {
    LOCK; struct set *s = set_of(env, self); struct row *r = lookup(handle, H_ROW);
    if (s && r) set_add(s, r);
    UNLOCK;
}
