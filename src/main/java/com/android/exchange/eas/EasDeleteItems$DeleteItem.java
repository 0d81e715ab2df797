package com.android.exchange.eas;
