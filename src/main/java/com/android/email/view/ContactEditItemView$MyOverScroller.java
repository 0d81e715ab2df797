package com.android.email.view;
