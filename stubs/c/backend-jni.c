/*
 * backend-jni: the backend stand-in's own native call, backend.Packets.putRowLong (stubs/src/backend),
 * built by build/prepare.sh and loaded by the stand-in beside the app's packet library (src/main/c).
 * The app's rows take no long. A row and a packet are the same kind of native object in that
 * library, so the long goes in through KVPacketWrapper.putLong on a wrapper that holds the row's
 * handle.
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_backend_Packets_putRowLong(JNIEnv *env, jclass cls, jobject row, jstring key, jlong v) {
    jclass rows = (*env)->GetObjectClass(env, row);
    jclass packets = (*env)->FindClass(env, "com/pribelio/common/protocol/KVPacketWrapper");
    jobject packet = (*env)->AllocObject(env, packets);
    (*env)->SetIntField(env, packet, (*env)->GetFieldID(env, packets, "mNativePacket", "I"),
        (*env)->GetIntField(env, row, (*env)->GetFieldID(env, rows, "mNativeRow", "I")));
    (*env)->CallVoidMethod(env, packet, (*env)->GetMethodID(env, packets, "putLong", "(Ljava/lang/String;J)V"), key, v);
}
