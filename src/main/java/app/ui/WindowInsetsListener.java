/*
 * Callback that receives a view and its window insets and returns the insets to use.
 */
package app.ui;

import android.support.v4.view.WindowInsetsCompat;
import android.view.View;

public abstract interface WindowInsetsListener
{
  public abstract WindowInsetsCompat applyWindowInsets(View paramView, WindowInsetsCompat paramWindowInsetsCompat);
}
