package com.android.mail.adapter;

/* synthetic */class FolderListBuilder$1 {
}
