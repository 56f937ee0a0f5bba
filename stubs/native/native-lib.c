/* Stand-in for the native streaming engine "native-lib" behind com.evsalix.gamelib.tcp.Client:
 * no video; a TCP session to the game server that sends each input as one text line and hands
 * the server's lines (one message each) to the Java callbacks on a reader thread. */
#include <jni.h>
#include <netdb.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <unistd.h>

static JavaVM *g_vm;
static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;
static int g_fd = -1;
static int g_closing;
static pthread_t g_reader;
static int g_reader_running;
static jobject g_info;    /* GameInfoCallback */
static jobject g_quality; /* VideoQualityCallback */

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    g_vm = vm;
    return JNI_VERSION_1_6;
}

/* Writes one line to the server; dropped when no session is open. */
static void send_line(const char *fmt, ...) {
    char buf[8192];
    va_list ap;
    va_start(ap, fmt);
    int n = vsnprintf(buf, sizeof buf - 1, fmt, ap);
    va_end(ap);
    if (n < 0) return;
    if (n > (int) sizeof buf - 2) n = sizeof buf - 2;
    buf[n++] = '\n';
    pthread_mutex_lock(&g_lock);
    if (g_fd >= 0) {
        for (int off = 0; off < n;) {
            ssize_t w = send(g_fd, buf + off, n - off, MSG_NOSIGNAL);
            if (w <= 0) break;
            off += w;
        }
    }
    pthread_mutex_unlock(&g_lock);
}

static jstring utf8_string(JNIEnv *env, const char *s) {
    jsize len = (jsize) strlen(s);
    jbyteArray bytes = (*env)->NewByteArray(env, len);
    (*env)->SetByteArrayRegion(env, bytes, 0, len, (const jbyte *) s);
    jclass cls = (*env)->FindClass(env, "java/lang/String");
    jmethodID ctor = (*env)->GetMethodID(env, cls, "<init>", "([BLjava/lang/String;)V");
    jstring str = (jstring) (*env)->NewObject(env, cls, ctor, bytes, (*env)->NewStringUTF(env, "UTF-8"));
    (*env)->DeleteLocalRef(env, bytes);
    (*env)->DeleteLocalRef(env, cls);
    return str;
}

/* Calls method name/sig on the callback object in *slot, if one has been given. */
static void callback(JNIEnv *env, jobject *slot, const char *name, const char *sig, ...) {
    pthread_mutex_lock(&g_lock);
    jobject obj = *slot == NULL ? NULL : (*env)->NewLocalRef(env, *slot);
    pthread_mutex_unlock(&g_lock);
    if (obj == NULL) return;
    jclass cls = (*env)->GetObjectClass(env, obj);
    jmethodID m = (*env)->GetMethodID(env, cls, name, sig);
    if (m != NULL) {
        va_list ap;
        va_start(ap, sig);
        (*env)->CallVoidMethodV(env, obj, m, ap);
        va_end(ap);
    }
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
    (*env)->DeleteLocalRef(env, cls);
    (*env)->DeleteLocalRef(env, obj);
}

static void bytes_callback(JNIEnv *env, const char *name, const char *text) {
    jsize len = (jsize) strlen(text);
    jbyteArray arr = (*env)->NewByteArray(env, len);
    (*env)->SetByteArrayRegion(env, arr, 0, len, (const jbyte *) text);
    callback(env, &g_info, name, "([BI)V", arr, (jint) len);
    (*env)->DeleteLocalRef(env, arr);
}

/* One server message: "<name> <args>". */
static void dispatch(JNIEnv *env, char *line) {
    char *arg = strchr(line, ' ');
    if (arg != NULL) *arg++ = '\0'; else arg = line + strlen(line);
    if (strcmp(line, "size") == 0) {
        int w = 0, h = 0;
        /* the app takes the first argument as the frame's height (TCPClientActivity.getVideoSize: scaleY) */
        if (sscanf(arg, "%d %d", &w, &h) == 2) callback(env, &g_info, "getVideoSize", "(II)V", (jint) h, (jint) w);
    } else if (strcmp(line, "quality") == 0) {
        jstring s = utf8_string(env, arg);
        callback(env, &g_quality, "onVideoQuality", "(Ljava/lang/String;)V", s);
        (*env)->DeleteLocalRef(env, s);
    } else if (strcmp(line, "error") == 0) {
        callback(env, &g_info, "onError", "(I)V", (jint) atoi(arg));
    } else if (strcmp(line, "rtt") == 0) {
        callback(env, &g_info, "onRoundTripTime", "(D)V", (jdouble) atof(arg));
    } else if (strcmp(line, "bitrate") == 0) {
        callback(env, &g_info, "onBitrate", "(I)V", (jint) atoi(arg));
    } else if (strcmp(line, "stats") == 0 || strcmp(line, "test") == 0) {
        jstring s = utf8_string(env, arg);
        callback(env, &g_info, line[0] == 's' ? "OnStreamAnalysis" : "OnTestShow", "(Ljava/lang/String;)V", s);
        (*env)->DeleteLocalRef(env, s);
    } else if (strcmp(line, "cursorpic") == 0) {
        bytes_callback(env, "onCursorPic", arg);
    } else if (strcmp(line, "cursorvisible") == 0) {
        bytes_callback(env, "onCursorVisible", arg);
    } else if (strcmp(line, "cursormodel") == 0) {
        bytes_callback(env, "onCursorModel", arg);
    } else if (strcmp(line, "cursorsync") == 0) {
        callback(env, &g_info, "onCursorSync", "()V");
    }
}

/* Reports the session state (0 connected, -1 failed/lost) and reads the server's lines. */
static void *reader_main(void *p) {
    JNIEnv *env;
    if ((*g_vm)->AttachCurrentThread(g_vm, (void **) &env, NULL) != JNI_OK) return NULL;
    int fd = (int) (long) p;
    if (fd < 0) {
        callback(env, &g_info, "onError", "(I)V", (jint) -1);
        (*g_vm)->DetachCurrentThread(g_vm);
        return NULL;
    }
    callback(env, &g_info, "onError", "(I)V", (jint) 0);
    size_t cap = 65536, len = 0;
    char *buf = malloc(cap);
    for (;;) {
        ssize_t n = recv(fd, buf + len, cap - len - 1, 0);
        if (n <= 0) break;
        len += n;
        char *start = buf, *nl;
        while ((nl = memchr(start, '\n', buf + len - start)) != NULL) {
            *nl = '\0';
            if (nl > start && nl[-1] == '\r') nl[-1] = '\0';
            dispatch(env, start);
            start = nl + 1;
        }
        len -= start - buf;
        memmove(buf, start, len);
        if (len == cap - 1) { cap *= 2; buf = realloc(buf, cap); }
    }
    free(buf);
    pthread_mutex_lock(&g_lock);
    int closing = g_closing;
    pthread_mutex_unlock(&g_lock);
    if (!closing) callback(env, &g_info, "onError", "(I)V", (jint) -1);
    (*g_vm)->DetachCurrentThread(g_vm);
    return NULL;
}

static int connect_to(const char *host, const char *port) {
    struct addrinfo hints = {0}, *res, *ai;
    hints.ai_family = AF_UNSPEC;
    hints.ai_socktype = SOCK_STREAM;
    if (getaddrinfo(host, port, &hints, &res) != 0) return -1;
    int fd = -1;
    for (ai = res; ai != NULL; ai = ai->ai_next) {
        fd = socket(ai->ai_family, ai->ai_socktype, ai->ai_protocol);
        if (fd < 0) continue;
        struct timeval tv = {5, 0}; /* connect timeout */
        setsockopt(fd, SOL_SOCKET, SO_SNDTIMEO, &tv, sizeof tv);
        if (connect(fd, ai->ai_addr, ai->ai_addrlen) == 0) break;
        close(fd);
        fd = -1;
    }
    freeaddrinfo(res);
    return fd;
}

static const char *chars(JNIEnv *env, jstring s) {
    return s == NULL ? NULL : (*env)->GetStringUTFChars(env, s, NULL);
}

static void release(JNIEnv *env, jstring s, const char *c) {
    if (s != NULL) (*env)->ReleaseStringUTFChars(env, s, c);
}

#define JFN(name) JNICALL Java_com_evsalix_gamelib_tcp_Client_##name

JNIEXPORT void JFN(DestroyClient)(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&g_lock);
    g_closing = 1; /* before "bye": the server may close first, and that end is not a lost connection */
    pthread_mutex_unlock(&g_lock);
    send_line("bye");
    pthread_mutex_lock(&g_lock);
    if (g_fd >= 0) shutdown(g_fd, SHUT_RDWR);
    int running = g_reader_running;
    g_reader_running = 0;
    pthread_mutex_unlock(&g_lock);
    if (running) pthread_join(g_reader, NULL);
    pthread_mutex_lock(&g_lock);
    if (g_fd >= 0) close(g_fd);
    g_fd = -1;
    pthread_mutex_unlock(&g_lock);
}

JNIEXPORT void JFN(CreateClient)(JNIEnv *env, jclass cls, jstring tcpIp, jstring tcpPort, jstring sessionId,
                                 jstring token, jstring cid, jobject window, jint fps, jboolean isSenderVideo) {
    Java_com_evsalix_gamelib_tcp_Client_DestroyClient(env, cls);
    const char *host = chars(env, tcpIp), *port = chars(env, tcpPort);
    int fd = (host != NULL && port != NULL) ? connect_to(host, port) : -1;
    release(env, tcpIp, host);
    release(env, tcpPort, port);
    pthread_mutex_lock(&g_lock);
    g_fd = fd;
    g_closing = 0;
    pthread_mutex_unlock(&g_lock);
    if (fd >= 0) {
        const char *s = chars(env, sessionId), *t = chars(env, token), *c = chars(env, cid);
        send_line("hello %s %s %s %d %d", s ? s : "-", t ? t : "-", c ? c : "-", (int) fps, isSenderVideo ? 1 : 0);
        release(env, sessionId, s);
        release(env, token, t);
        release(env, cid, c);
        if (g_info != NULL) send_line("getsize");
        if (g_quality != NULL) send_line("getquality");
    }
    if (pthread_create(&g_reader, NULL, reader_main, (void *) (long) fd) == 0) {
        pthread_mutex_lock(&g_lock);
        g_reader_running = 1;
        pthread_mutex_unlock(&g_lock);
    }
}

JNIEXPORT void JFN(xboxHandleEvent)(JNIEnv *env, jclass cls, jint a, jint b, jint c, jint d, jint e, jint f, jint g) {
    send_line("xbox %d %d %d %d %d %d %d", a, b, c, d, e, f, g);
}

JNIEXPORT void JFN(KeyBoardEvent)(JNIEnv *env, jclass cls, jint key, jint event) {
    send_line("key %d %d", key, event);
}

JNIEXPORT void JFN(MTouchEvent)(JNIEnv *env, jclass cls, jint type, jint x, jint y) {
    send_line("touch %d %d %d", type, x, y);
}

JNIEXPORT void JFN(HandleEvent)(JNIEnv *env, jclass cls, jint a, jint b, jint c, jint d, jint e, jint f, jint g) {
    send_line("gamepad %d %d %d %d %d %d %d", a, b, c, d, e, f, g);
}

JNIEXPORT void JFN(MouseEvent)(JNIEnv *env, jclass cls, jint type, jint x, jint y, jint delta, jboolean absolute) {
    send_line("mouse %d %d %d %d %d", type, x, y, delta, absolute ? 1 : 0);
}

JNIEXPORT void JFN(sendEvent)(JNIEnv *env, jclass cls, jstring content) {
    const char *s = chars(env, content);
    if (s == NULL) return;
    char *line = strdup(s);
    for (char *p = line; *p; p++) if (*p == '\n' || *p == '\r') *p = ' ';
    send_line("event %s", line);
    free(line);
    release(env, content, s);
}

JNIEXPORT void JFN(isClientGame)(JNIEnv *env, jclass cls, jboolean isClientGame) {
    send_line("clientgame %d", isClientGame ? 1 : 0);
}

JNIEXPORT void JFN(optionGoBack)(JNIEnv *env, jclass cls) {
    send_line("goback");
}

static void keep(JNIEnv *env, jobject *slot, jobject obj) {
    jobject ref = obj == NULL ? NULL : (*env)->NewGlobalRef(env, obj);
    pthread_mutex_lock(&g_lock);
    jobject old = *slot;
    *slot = ref;
    pthread_mutex_unlock(&g_lock);
    if (old != NULL) (*env)->DeleteGlobalRef(env, old);
}

JNIEXPORT void JFN(callToGetSize)(JNIEnv *env, jclass cls, jobject cb) {
    keep(env, &g_info, cb);
    send_line("getsize");
}

JNIEXPORT void JFN(getASRBitrate)(JNIEnv *env, jclass cls, jdouble bitrate) {
    send_line("bitrate %.0f", bitrate);
}

JNIEXPORT void JFN(callTogetQuality)(JNIEnv *env, jclass cls, jobject cb) {
    keep(env, &g_quality, cb);
    send_line("getquality");
}

JNIEXPORT void JFN(sendVideoQualityEvent)(JNIEnv *env, jclass cls, jint quality) {
    send_line("quality %d", quality);
}

JNIEXPORT void JFN(vibrationFeedbackEvent)(JNIEnv *env, jclass cls, jint guid, jint type) {
    send_line("vibration %d %d", guid, type);
}
