package com.draberen.libmoreapps;

public final class BuildConfig {
}
