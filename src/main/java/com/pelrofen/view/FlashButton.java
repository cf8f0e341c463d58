/*
 * Image view showing one of four flash icons for codes 0 auto, 1 on, 2 off and 3 torch.
 * setFlashModeByName maps the public mode names onto these codes, and setFlashMode stores the code
 * and swaps the icon.
 */
package com.pelrofen.view;

import android.content.Context;
import android.util.AttributeSet;

import com.pelrofen.camscanner.R;
import com.pelrofen.settings.Logger;

public class FlashButton extends TipImageView {
   public static String modeAuto = "auto";
   public static String modeOn = "on";
   public static String modeOff = "off";
   public static String modeTorch = "torch";
   /**
    * Static, so setting the mode on any button changes the value every instance reads.
    */
   private static int flashMode = 0;

   public FlashButton(Context context, int mode) {
      super(context);
      setFlashMode(mode);
      this.setImageResource(this.getFlashIconRes());
   }

   public FlashButton(Context context){
      // The constructors without a mode set no icon; one appears once setFlashMode is called.
      super(context);
   }

   public FlashButton(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public FlashButton(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
   }

   private int getFlashIconRes() {
      int iconRes;
      switch(flashMode) {
         case 0:
            iconRes = R.drawable.btn_ic_flashauto;
            break;
         case 1:
            iconRes = R.drawable.btn_ic_flashon;
            break;
         case 2:
            iconRes = R.drawable.btn_ic_flashoff;
            break;
         case 3:
            iconRes = R.drawable.btn_ic_flashalways;
            break;
         // Codes outside 0 to 3 show the auto icon.
         default:
            iconRes = R.drawable.btn_ic_flashauto;
      }

      return iconRes;
   }

   public void setFlashMode(int mode){
      FlashButton.flashMode = mode;
      this.setImageResource(this.getFlashIconRes());
   }

   /**
    * Names other than the four mode strings are ignored and leave the mode as it was; a null name
    * throws at equals.
    */
   public void setFlashModeByName(String name) {
      Logger.log("flash", name);
      if(name.equals(modeAuto)) {
         this.setFlashMode(0);
      } else if(name.equals(modeOn)) {
         this.setFlashMode(1);
      } else if(name.equals(modeOff)) {
         this.setFlashMode(2);
      } else if(name.equals(modeTorch)) {
         this.setFlashMode(3);
      }

   }
}
