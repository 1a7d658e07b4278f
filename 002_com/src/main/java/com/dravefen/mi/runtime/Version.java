/*
 * Loads the four version parts from the classpath resource version.txt when the class is
 * initialized, using "0" for any missing key, and joins them with dots in getVersion. If loading
 * fails, for example because the resource is absent, it logs and throws an Error, so class
 * initialization fails.
 */
package com.dravefen.mi.runtime;

/**
 * 
 * <p>MI 런타임 버전에 관한 정보를 담고 있는 객체</p>
 * 
 */
public final class Version {

    /**
     * These defaults are replaced by the static block on successful load.
     */
    private static String major =
        "0";

    private static String minor =
        "0";

    private static String build =
        "0";

    private static String seq =
        "0";

    private Version() {
    }

    static {

        try {

            java.util.Properties ver =
                new java.util.Properties();

            ver.load(
                ((Version.versionClass == null)
                    ? Version.versionClass = Version.loadClass("com.dravefen.mi.runtime.Version")
                    : Version.versionClass).getResourceAsStream("/com/dravefen/mi/runtime/version.txt"));

            major = ver.getProperty("ver.major", "0");

            minor = ver.getProperty("ver.minor", "0");

            // The build field comes from ver.date, and the sequence field from ver.build.
            build = ver.getProperty("ver.date", "0");

            seq = ver.getProperty("ver.build", "0");
        } catch (Exception e) {

            com.dravefen.mi.util.LogLog.log("The Version construction failed, check version.txt");

            throw new java.lang.Error("The Version construction failed, check version.txt");
        }
    }

    /**
     * Cache filled by the ternary in the static block; it has no initializer, so the assigned
     * value is kept.
     */
    static Class versionClass;

    /**
     * 주 버전 접근자
     * @return 주 버전
     */
    public static final String getMajor() {
        return major;
    }

    /**
     * 부 버전 접근자
     * @return 부 버전
     */
    public static final String getMinor() {
        return minor;
    }

    /**
     * 빌드번호 접근자
     * @return 빌드번호
     */
    public static final String getBuild() {
        return build;
    }

    /**
     * 빌드 순서 접근자
     * @return 빌드 순서
     */
    public static final String getSequence() {
        return seq;
    }

    /**
     * 서비스 버전 정보 접근자
     * @return 서비스 버전 정보
     */
    public static final String getVersion() {
        StringBuffer buf =
            new StringBuffer();
        buf.append(Version.getMajor()).append(".").append(Version.getMinor()).append(".").append(Version.getBuild()).append(".").append(Version.getSequence());
        return buf.toString();
    }

    static Class loadClass(String className) {

        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
