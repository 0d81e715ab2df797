package mitara.app.contacts.phone;

/**
 * JNI wrapper class for native phone location API.
 */
public final class PhoneLocation {

    static {
        // 加载jni动态库，其中c代码已打包到jni动态库中
        System.loadLibrary("phoneloc-jni");
    }
}
