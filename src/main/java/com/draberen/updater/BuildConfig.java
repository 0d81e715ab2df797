package com.draberen.updater;

public final class BuildConfig {
}
