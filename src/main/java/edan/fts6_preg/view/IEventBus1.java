/*
 * Declares a single callback method that receives a ProbeInitFragment.PromtHintEvent.
 */
package edan.fts6_preg.view;

/**
 * 提示信息广播事件
 *
 */
public interface IEventBus1 {
    public void onEventMainThread(ProbeInitFragment.PromtHintEvent event);
}
