/*
 * Shows a face-to-face invite card. On create it builds a QR code of the invite URL with the app
 * icon as logo, draws it into an inflated card layout, renders that layout to a 250 x 397 dp
 * bitmap, and shows it in an ImageView stretched to the screen width. Everything happens once
 * during create; Constants.sShareDataEntityInvite must already hold a result before this screen
 * opens.
 */
package com.ixrorix.plamreading.activity.welfare;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.BaseActivity;
import com.ixrorix.plamreading.publics.Constants;
import com.ixrorix.plamreading.utils.BitMapUtils;
import com.ixrorix.plamreading.utils.DpiUtils;
import com.ixrorix.plamreading.utils.LogUtil;
import com.ixrorix.plamreading.utils.ViewsUtils;
import com.ixrorix.plamreading.utils.ZXingUtils;

public class InviteQRCodeActivity extends BaseActivity{



    private Bitmap mBitmap;
    private Bitmap bgBm;
    private Bitmap avatarBm;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_invite_qrcode);
    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();
        LogUtil.i(Constants.sShareDataEntityInvite.getResult().getUrl());
        // The QR code is 162 dp with the app icon as logo; a null sShareDataEntityInvite or result
        // throws NullPointerException here.
        mBitmap = ZXingUtils.createQRCodeWithLogo5(Constants.sShareDataEntityInvite.getResult().getUrl()
                , DpiUtils.dipTopx(162), BitMapUtils.drawableToBitmap(ContextCompat.getDrawable(getSoftReferenceContext(), R.mipmap.plam_reading)));

        setInviteImage();
    }


    /**
     * Uses mBitmap, so it must run after the QR code is built in doSomethingOnCreate.
     */
    private void setInviteImage(){
        @SuppressLint("InflateParams")
        View inviteLayout = View.inflate(getSoftReferenceContext(), R.layout.ftf_layout, null);
        ((ImageView)inviteLayout.findViewById(R.id.qr_code)).setImageBitmap(mBitmap);

        // The card is rendered at a fixed 250 x 397 dp, independent of the screen size.
        Bitmap inviteBitmap= ViewsUtils.getDialogBitmapFromView(inviteLayout, DpiUtils.dipTopx(250), DpiUtils.dipTopx(397));

        ImageView imageView = rootView.findViewById(R.id.img);
        // The cast requires the ImageView's parent to be a LinearLayout. Example for the height
        // below: screen width 1080 px and a bitmap of 750 x 1191 px give 1080 * 1191 / 750 = 1715
        // px after integer truncation.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();

        // scale the height to the screen width, keeping the bitmap's aspect ratio
        layoutParams.height = DpiUtils.getWidth() * inviteBitmap.getHeight() / inviteBitmap.getWidth();
        imageView.setLayoutParams(layoutParams);

        imageView.setImageBitmap(inviteBitmap);


        bgBm = null;
        avatarBm = null;
        mBitmap = null;
    }

    @Override
    public void doSomethingOnResume() {
        // The title is set on each resume rather than once in create.
        setTitle("面对面邀请");
    }

    @Override
    public void reLoadData() {

    }


}
