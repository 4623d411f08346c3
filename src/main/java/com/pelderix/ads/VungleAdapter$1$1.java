package com.pelderix.ads;

import com.admuing.danmaku.Danmaku;

/**
 * Hides the danmaku overlay once an ad has ended.
 */
class VungleAdapter$1$1
  implements Runnable
{
  final VungleAdapter$1 listener;
  
  VungleAdapter$1$1(VungleAdapter$1 listener)
  {
    this.listener = listener;
  }
  
  @Override
  public void run()
  {
    Danmaku.hide();
  }
}
