/*
 * Builds a one-button screen whose tap opens ChooseProfilePicture on the All Pictures album. It
 * passes whether this is the registration subclass and forwards the AddPhotoPageSource and
 * primeintermediate extras it was started with. Each instance is kept in one of two static fields
 * so other screens can finish it later.
 */
package com.seldenor.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.seldenor.R;
import com.seldenor.home.BaseActivityNew;

/** The launcher, and in the registration flow AddPhotoAfterRegistration: its button opens the gallery of all pictures. */
public class AddPhotoScreen extends BaseActivityNew {
    public static Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This one check decides both which static field holds the screen and the
        // FromAddPhotoRegis flag sent on.
        boolean registration = this instanceof AddPhotoAfterRegistration;
        if (registration) {
            AddPhotoAfterRegistration.AddPhotoAfterRegactivity = this;
        } else {
            activity = this;
        }
        Button button = new Button(this);
        button.setText(R.string.add_photo);
        button.setOnClickListener(v -> startActivity(new Intent(this, ChooseProfilePicture.class)
                .putExtra("FromGallery", true)
                .putExtra("AlbumName", "All Pictures")
                .putExtra("FromAddPhotoRegis", registration)
                .putExtra("AddPhotoPageSource", getIntent().getStringExtra("AddPhotoPageSource"))
                .putExtra("primeintermediate", getIntent().getStringExtra("primeintermediate"))));
        setContentView(button);
    }
}
