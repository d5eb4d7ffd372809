/* Native side of com.belbebex.libprayertime.PrayerInfo: prayer times, sun position and qibla
 * from the usual low-precision solar formulas (mean anomaly/longitude, ecliptic longitude,
 * obliquity -> declination, right ascension, equation of time). Times are local hours. */
#include <jni.h>
#include <math.h>
#include <stdio.h>
#include <string.h>
#include <time.h>

#define D2R (M_PI / 180.0)
#define CLS(n) "com/belbebex/libprayertime/" n

static double gTz, gLat, gLng;                 /* location: tz offset (h), latitude, longitude */
static int gCalc = 0, gAsr = 1, gHigh = 3, gDst = 0;
static short gAdj[7];                          /* minutes: fajr,rise,dhuhr,asr,maghrib,isha,midnight */
static double gHr[7];
static int gHave = 0;
/* fajr / isha depression angles per method: MWL, ISNA, Egypt, Makkah (isha = maghrib + 90 min), Karachi */
static const double FAJR[5] = {18, 15, 19.5, 18.5, 18}, ISHA[5] = {17, 15, 17.5, 0, 18};
static const char *NAMES[5] = {"Fajr", "Dhuhr", "Asr", "Maghrib", "Isha"};
static const int IDX[5] = {0, 2, 3, 4, 5};

static double fix(double a, double b) { a = fmod(a, b); return a < 0 ? a + b : a; }

/* Julian day at 0h UT of a Gregorian date */
static double julian(int y, int m, int d)
{
    if (m <= 2) { y--; m += 12; }
    int a = y / 100, b = 2 - a + a / 4;
    return floor(365.25 * (y + 4716)) + floor(30.6001 * (m + 1)) + d + b - 1524.5;
}

/* sun declination (deg) and equation of time (hours) at julian day jd */
static void sunpos(double jd, double *decl, double *eqt)
{
    double n = jd - 2451545.0;
    double g = fix(357.529 + 0.98560028 * n, 360) * D2R;     /* mean anomaly */
    double q = fix(280.459 + 0.98564736 * n, 360);           /* mean longitude */
    double l = (q + 1.915 * sin(g) + 0.020 * sin(2 * g)) * D2R;
    double e = (23.439 - 0.00000036 * n) * D2R;              /* obliquity */
    double ra = atan2(cos(e) * sin(l), cos(l)) / D2R / 15;
    *decl = asin(sin(e) * sin(l)) / D2R;
    *eqt = fix(q / 15 - ra + 12, 24) - 12;
}

typedef struct { double jd0, tz, lat, lng; } Ctx;

/* local time near t when the sun has altitude alt (deg); asr > 0: altitude of that shadow factor
 * instead; dir -1 morning, +1 afternoon, 0 transit. NaN when never reached. */
static double at(const Ctx *c, double t, double alt, double asr, int dir)
{
    double dec, eq;
    sunpos(c->jd0 + (t - c->tz) / 24, &dec, &eq);
    double noon = 12 + c->tz - c->lng / 15 - eq, la = c->lat * D2R, de = dec * D2R;
    if (!dir) return noon;
    if (asr > 0) alt = atan(1 / (asr + tan(fabs(la - de)))) / D2R;
    return noon + dir * acos((sin(alt * D2R) - sin(la) * sin(de)) / (cos(la) * cos(de))) / D2R / 15;
}

static void compute(int y, int m, int d, double tz, double lat, double lng, double *hr)
{
    static const double guess[6] = {5, 6, 12, 13, 18, 18};
    static const double alt[6] = {0, -0.833, 0, 0, -0.833, 0};
    static const int dir[6] = {-1, -1, 0, 1, 1, 1};
    Ctx c = {julian(y, m, d), tz, lat, lng};
    double t[6];
    int i, k;
    for (i = 0; i < 6; i++) t[i] = guess[i];
    for (k = 0; k < 3; k++)
        for (i = 0; i < 6; i++) {
            double a = i == 0 ? -FAJR[gCalc] : i == 5 ? -ISHA[gCalc] : alt[i];
            t[i] = at(&c, isnan(t[i]) ? guess[i] : t[i], a, i == 3 ? gAsr : 0, dir[i]);
        }
    if (gCalc == 3) t[5] = t[4] + 1.5;
    if (gHigh) {
        double night = 24 - (t[4] - t[1]);
        double pf = gHigh == 1 ? 0.5 : gHigh == 2 ? 1 / 7.0 : FAJR[gCalc] / 60;
        double pi = gHigh == 1 ? 0.5 : gHigh == 2 ? 1 / 7.0 : ISHA[gCalc] / 60;
        if (isnan(t[0]) || t[1] - t[0] > pf * night) t[0] = t[1] - pf * night;
        if (gCalc != 3 && (isnan(t[5]) || t[5] - t[4] > pi * night)) t[5] = t[4] + pi * night;
    }
    double v[7] = {t[0], t[1], t[2], t[3], t[4], t[5], t[4] + (t[0] + 24 - t[4]) / 2};
    for (i = 0; i < 7; i++) hr[i] = fix(v[i] + gDst + gAdj[i] / 60.0, 24);
}

/* today's date at tz offset; *now = local hour of day */
static void today(double tz, int *y, int *m, int *d, double *now)
{
    time_t n = time(NULL) + (time_t)llround(tz * 3600);
    struct tm tm;
    gmtime_r(&n, &tm);
    *y = tm.tm_year + 1900; *m = tm.tm_mon + 1; *d = tm.tm_mday;
    *now = tm.tm_hour + tm.tm_min / 60.0 + tm.tm_sec / 3600.0;
}

static void update(void)
{
    int y, m, d;
    double now;
    today(gTz, &y, &m, &d, &now);
    compute(y, m, d, gTz, gLat, gLng, gHr);
    gHave = 1;
}

static jobject newTimes(JNIEnv *env, const double *hr)
{
    jclass cl = (*env)->FindClass(env, CLS("PrayerTimeStruct"));
    jmethodID ct = (*env)->GetMethodID(env, cl, "<init>", "([D)V");
    jdoubleArray a = (*env)->NewDoubleArray(env, 7);
    (*env)->SetDoubleArrayRegion(env, a, 0, 7, hr);
    return (*env)->NewObject(env, cl, ct, a);
}

static void timeStr(char *b, size_t n, double hour, int is24)
{
    if (isnan(hour)) { snprintf(b, n, "--:--"); return; }
    int t = (int)lround(fix(hour, 24) * 60) % 1440, h = t / 60, mi = t % 60;
    if (is24) snprintf(b, n, "%02d:%02d", h, mi);
    else snprintf(b, n, "%d:%02d %s", h % 12 ? h % 12 : 12, mi, h < 12 ? "AM" : "PM");
}

static int pick(JNIEnv *env, jstring s, const char **names, int cnt, int def)
{
    if (!s) return def;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    int i, r = def;
    for (i = 0; i < cnt; i++) if (!strcmp(c, names[i])) r = i;
    (*env)->ReleaseStringUTFChars(env, s, c);
    return r;
}

#define FN(ret, name) JNIEXPORT ret JNICALL Java_com_belbebex_libprayertime_PrayerInfo_##name

FN(jstring, TestJni)(JNIEnv *env, jobject o) { return (*env)->NewStringUTF(env, "PrayerTime library loaded"); }

FN(void, setLocation)(JNIEnv *env, jobject o, jdouble loc, jdouble lat, jdouble lng)
{
    gTz = loc; gLat = lat; gLng = lng;
}

FN(void, setCalcMehods)(JNIEnv *env, jobject o, jstring calc, jstring asr, jstring high, jstring adj)
{
    static const char *C[] = {"MWL", "ISNA", "Egypt", "Makkah", "Karachi"};
    static const char *A[] = {"Shafii", "Hanafi"};
    static const char *H[] = {"None", "MidNight", "OneSeventh", "AngleBased"};
    static const char *J[] = {"None", "DST"};
    gCalc = pick(env, calc, C, 5, 0);
    gAsr = pick(env, asr, A, 2, 0) + 1;
    gHigh = pick(env, high, H, 4, 3);
    gDst = pick(env, adj, J, 2, 0);
}

FN(void, setAdjustment)(JNIEnv *env, jobject o, jshort f, jshort r, jshort d, jshort a, jshort m, jshort i, jshort n)
{
    short v[7] = {f, r, d, a, m, i, n};
    memcpy(gAdj, v, sizeof v);
}

FN(jint, getFajrIshaMethod)(JNIEnv *env, jobject o) { return gCalc; }

FN(jobject, updatePrayerTimesForToday)(JNIEnv *env, jobject o)
{
    update();
    return newTimes(env, gHr);
}

FN(jobject, getPrayerTimesMultiple)(JNIEnv *env, jobject o, jshort region, jdouble loc, jdouble lat, jdouble lng)
{
    int y, m, d;
    double now, hr[7];
    today(loc, &y, &m, &d, &now);
    compute(y, m, d, loc, lat, lng, hr);
    return newTimes(env, hr);
}

FN(jint, getPrayerStructIndex)(JNIEnv *env, jobject o, jint i) { return i >= 0 && i < 5 ? IDX[i] : -1; }

FN(jobject, getPrayerInfo)(JNIEnv *env, jobject o)
{
    int y, m, d, i, cur = 4;
    double now;
    if (!gHave) update();
    today(gTz, &y, &m, &d, &now);
    now = fix(now + gDst, 24);
    for (i = 0; i < 5; i++) if (gHr[IDX[i]] <= now) cur = i;
    int nx = (cur + 1) % 5;
    double next = gHr[IDX[nx]];
    jclass cl = (*env)->FindClass(env, CLS("PrayerInfoStruct"));
    jmethodID ct = (*env)->GetMethodID(env, cl, "<init>", "(Ljava/lang/String;Ljava/lang/String;DDDI)V");
    return (*env)->NewObject(env, cl, ct, (*env)->NewStringUTF(env, NAMES[nx]), (*env)->NewStringUTF(env, NAMES[cur]),
                             fix(next - now, 24), next, now, cur);
}

FN(jobject, calculateSun)(JNIEnv *env, jobject o, jdouble local, jdouble tz)
{
    int y, m, d;
    double now, dec, eq;
    today(gTz, &y, &m, &d, &now);
    double jd = julian(y, m, d) + (local - tz) / 24;
    sunpos(jd, &dec, &eq);
    double ha = fix((local - tz + gLng / 15 + eq - 12) * 15 + 180, 360) - 180;
    double la = gLat * D2R, de = dec * D2R, h = ha * D2R;
    double alt = asin(sin(la) * sin(de) + cos(la) * cos(de) * cos(h));
    double azm = fix(atan2(-sin(h), tan(de) * cos(la) - sin(la) * cos(h)) / D2R, 360);
    jclass cl = (*env)->FindClass(env, CLS("SolarInfoStruct"));
    jmethodID ct = (*env)->GetMethodID(env, cl, "<init>", "(DDDDDDDDZ)V");
    return (*env)->NewObject(env, cl, ct, cos(alt) * sin(azm * D2R), sin(alt), jd, eq * 60, dec, ha, azm,
                             alt / D2R, (jboolean)(alt < 0));
}

FN(jdouble, qiblaAngleFromTrueNorth)(JNIEnv *env, jobject o, jdouble lng, jdouble lat)
{
    double p1 = lat * D2R, p2 = 21.4225 * D2R, dl = (39.8262 - lng) * D2R;
    return fix(atan2(sin(dl) * cos(p2), cos(p1) * sin(p2) - sin(p1) * cos(p2) * cos(dl)) / D2R, 360);
}

FN(jstring, getTimeStr)(JNIEnv *env, jobject o, jdouble hour, jboolean is24)
{
    char b[16];
    timeStr(b, sizeof b, hour, is24);
    return (*env)->NewStringUTF(env, b);
}

FN(jstring, getDurationStr)(JNIEnv *env, jobject o, jdouble hour)
{
    char b[32];
    long t = lround(hour * 60);
    snprintf(b, sizeof b, "%ldh %ldm", t / 60, t % 60);
    return (*env)->NewStringUTF(env, b);
}

FN(jstring, getPrayerTimeStr)(JNIEnv *env, jobject o, jint i)
{
    char b[16] = "";
    if (!gHave) update();
    if (i >= 0 && i < 7) timeStr(b, sizeof b, gHr[i], 0);
    return (*env)->NewStringUTF(env, b);
}
