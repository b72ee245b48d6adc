/*
 * Body of the module access check; moduleType carries the tapped module's alias.
 */
package cn.sylarel.xinangou.app.marketservice.model;

public class AuthRequest {
    private String moduleType;

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }
}
