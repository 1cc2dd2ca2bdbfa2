/*
 * Declares a single callback method that receives a PregSetEvent.
 */
package edan.fts6_preg.view;

/**
 * 上位机设置事件接收
 */
public interface IEventBus {

    public void onEventMainThread(PregSetEvent event);

}
