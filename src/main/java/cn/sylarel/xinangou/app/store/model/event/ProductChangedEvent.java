package cn.sylarel.xinangou.app.store.model.event;

/**
 * Posted when a product was added or its state changed.
 */
public class ProductChangedEvent {
}
