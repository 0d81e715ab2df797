package com.draberen.email;

public final class R {
}
