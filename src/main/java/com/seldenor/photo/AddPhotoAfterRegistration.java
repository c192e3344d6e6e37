package com.seldenor.photo;

import android.app.Activity;

/** AddPhotoScreen in the registration flow; the latest one stays in AddPhotoAfterRegactivity. */
public class AddPhotoAfterRegistration extends AddPhotoScreen {
    public static Activity AddPhotoAfterRegactivity;
}
