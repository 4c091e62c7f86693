package app.insets;

import android.os.Build;
import android.view.View;

import geometry.InsetValues;
import util.ObjectsHelper;

public class InsetsImpl {
   // Fully consumed insets, produced through the builder for the running API level.
   public static final WindowInsetsCompat EMPTY = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
               ? new InsetsBuilder30()
               : Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? new InsetsBuilder29() : new InsetsBuilder20())
            .build()
            .impl
            .getInsets()
            .impl
            .getStableInsets()
            .impl
            .getSystemWindowInsets();
   public final WindowInsetsCompat insets;

   public InsetsImpl(WindowInsetsCompat host) {
      this.insets = host;
   }

   public WindowInsetsCompat inset(int left, int top, int right, int bottom) {
      return EMPTY;
   }

   public boolean isRound() {
      return false;
   }

   public boolean isConsumed() {
      return false;
   }

   public WindowInsetsCompat getStableInsets() {
      return this.insets;
   }

   public WindowInsetsCompat getSystemWindowInsets() {
      return this.insets;
   }

   public WindowInsetsCompat getInsets() {
      return this.insets;
   }

   public void setRootWindowInsets(WindowInsetsCompat rootInsets) {
   }

   public void setStaticInsets(InsetValues[] staticInsets) {
   }

   public void setSystemWindowInsets(InsetValues systemWindowInsets) {
   }

   public CutoutInfo getDisplayCutout() {
      return null;
   }

   public InsetValues getMandatorySystemGestureInsets() {
      return this.getSystemInsets();
   }

   public InsetValues getSystemGestureInsets() {
      return this.getSystemInsets();
   }

   public InsetValues getInsetsIgnoringVisibility() {
      return InsetValues.NONE;
   }

   public InsetValues getInsetsAt(int typeMask) {
      return InsetValues.NONE;
   }

   public InsetValues getSystemInsets() {
      return InsetValues.NONE;
   }

   public InsetValues getTappableElementInsets() {
      return this.getSystemInsets();
   }

   public void onViewAttached(View rootView) {
   }

   @Override
   public boolean equals(Object o) {
      if (this == o) {
         return true;
      } else if (!(o instanceof InsetsImpl)) {
         return false;
      } else {
         InsetsImpl other = (InsetsImpl)o;
         return this.isConsumed() == other.isConsumed()
            && this.isRound() == other.isRound()
            && ObjectsHelper.areEqual(this.getSystemInsets(), other.getSystemInsets())
            && ObjectsHelper.areEqual(this.getInsetsIgnoringVisibility(), other.getInsetsIgnoringVisibility())
            && ObjectsHelper.areEqual(this.getDisplayCutout(), other.getDisplayCutout());
      }
   }

   @Override
   public int hashCode() {
      return ObjectsHelper.hash(this.isConsumed(), this.isRound(), this.getSystemInsets(), this.getInsetsIgnoringVisibility(), this.getDisplayCutout());
   }
}
