/*
 * Holds a customer's company, contact, phone, email and address as plain strings, and implements
 * Serializable so standard Java serialization can write an instance whole; Customer extends it to
 * add a buyer id.
 */
package cn.sylarel.xinangou.app.store.model.request;

import java.io.Serializable;

/**
 * A 开单宝 customer to add (no id) or edit.
 */
public class AddCustomerRequest implements Serializable {
    /**
     * Only readable here: with no setter, an instance filled through the setters keeps id null.
     */
    private String id;
    private String companyName;
    private String contactName;
    private String phone;
    private String email;
    private String address;

    public String getId() { return id; }

    public String getCompanyName() { return companyName; }

    public void setCompanyName(String companyName) { this.companyName = companyName; }

    public String getContactName() { return contactName; }

    public void setContactName(String contactName) { this.contactName = contactName; }

    public String getPhone() { return phone; }

    public void setPhone(String phone) { this.phone = phone; }

    public String getEmail() { return email; }

    public void setEmail(String email) { this.email = email; }

    public String getAddress() { return address; }

    public void setAddress(String address) { this.address = address; }
}
