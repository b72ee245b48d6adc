package cn.sylarel.xinangou.app.store.model.request;

/**
 * The system categories' request; the forms keep one but send nothing with it.
 */
public class GetSysLabelRequest {
}
