package mitara.widget;

public final class BuildConfig {
}
