package net.torrinia.voiceclock.alarm;

/**
 * Called with the fragment that has just become current.
 */
public abstract interface FragmentCallback
{
  public abstract void onFragmentChanged(BaseFragment paramBaseFragment);
}
