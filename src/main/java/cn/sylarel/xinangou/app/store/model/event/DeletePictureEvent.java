/*
 * A marker with no fields; only its class identifies the event.
 */
package cn.sylarel.xinangou.app.store.model.event;

public class DeletePictureEvent {
}
