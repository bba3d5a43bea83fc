/*
 * Callback interface whose one method receives a BaseFragment.
 */
package net.torrinia.voiceclock.alarm;

public interface FragmentCallback
{
  void onFragmentChanged(BaseFragment fragment);
}
