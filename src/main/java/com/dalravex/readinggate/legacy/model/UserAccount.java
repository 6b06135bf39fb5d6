/*
 * Holds one saved login account: its user credentials, customer branding and a sort position. It
 * moves between components in three ways. toJson and buildJson convert it to and from a flat JSON
 * string with the same nine keys. The Parcelable write and read methods send the same nine fields
 * in one fixed order. copy pushes this object's values into another instance.
 */
package com.dalravex.readinggate.legacy.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;

public class UserAccount implements Parcelable {
    /**
     * These are the allowed values of customerType. Only TYPE_PRIVATE changes any behaviour here,
     * in getCustomerName.
     */
    public static final int TYPE_PRIVATE = 1;
    public static final int TYPE_ACADEMY = 2;
    public static final int TYPE_SCHOOL = 3;

    private String userId ="";
    private String userPw = "";
    private String userName = "";
    private String customerDomain = "";
    private String customerLogo = "";
    private String customerName = "";
    private int customerType;
    /**
     * -1 means no stored id. buildJson also falls back to -1 when the "_id" value is not numeric.
     */
    private int _id = -1;
    private int orderIdx;

    public UserAccount() {
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getCustomerDomain() {
        return customerDomain;
    }

    public void setCustomerDomain(String customerDomain) {
        this.customerDomain = customerDomain;
    }

    public String getCustomerLogo() {
        return customerLogo;
    }

    public void setCustomerLogo(String customerLogo) {
        this.customerLogo = customerLogo;
    }

    /**
     * For TYPE_PRIVATE the stored customerName is ignored. toJson, the parcel write and copy still
     * use the raw field, not this substituted value.
     */
    public String getCustomerName() {
        if (customerType == TYPE_PRIVATE) {
            return "ReadingGate";
        }
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPw() {
        return userPw;
    }

    public void setUserPw(String userPw) {
        this.userPw = userPw;
    }

    public int getCustomerType() {
        return customerType;
    }

    public void setCustomerType(int customerType) {
        this.customerType = customerType;
    }

    public int getOrderIdx() {
        return orderIdx;
    }

    public void setOrderIdx(int orderIdx) {
        this.orderIdx = orderIdx;
    }

    /**
     * Copies from this object into the argument, not the other way round. A null target is
     * ignored.
     */
    public void copy(UserAccount userAccount) {

        if (userAccount == null) {
            return;
        }

        userAccount.set_id(_id);
        userAccount.setCustomerName(customerName);
        userAccount.setCustomerLogo(customerLogo);
        userAccount.setCustomerDomain(customerDomain);
        userAccount.setCustomerType(customerType);
        userAccount.setUserId(userId);
        userAccount.setUserPw(userPw);
        userAccount.setUserName(userName);
        userAccount.setOrderIdx(orderIdx);

    }

    /**
     * Writes the raw fields, including customerName, no matter what customerType is. Returns null
     * if Jackson cannot serialize the node.
     */
    public String toJson() {
        ObjectMapper mapper = new ObjectMapper();
        try {
            ObjectNode root = mapper.createObjectNode();
            root.put("_id", _id);
            root.put("customerDomain", customerDomain);
            root.put("customerLogo", customerLogo);
            root.put("customerName", customerName);
            root.put("userId", userId);
            root.put("userPw", userPw);
            root.put("userName", userName);
            root.put("customerType", customerType);
            root.put("orderIdx", orderIdx);

            return mapper.writeValueAsString(root);

        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }

        return null;
    }

    public void buildJson(String json) {
        ObjectMapper mapper = new ObjectMapper();
        try {
            // Every key read below must exist. A missing key makes get return null, and the call
            // throws NullPointerException, which this IOException catch does not handle. Fields
            // assigned before that point keep their new values.
            JsonNode root = mapper.readTree(json);

            // Only _id has an explicit fallback. The int fields below use Jackson's default of 0
            // for non-numeric values.
            _id = root.get("_id").asInt(-1);
            customerDomain = root.get("customerDomain").asText();
            customerLogo = root.get("customerLogo").asText();
            customerName = root.get("customerName").asText();
            userId = root.get("userId").asText();
            userPw = root.get("userPw").asText();
            userName = root.get("userName").asText();
            customerType = root.get("customerType").asInt();
            orderIdx = root.get("orderIdx").asInt();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The constructor below must read the fields in exactly this order, ints and strings
        // alike. Changing one side alone shifts every field after it.
        dest.writeInt(_id);
        dest.writeString(customerDomain);
        dest.writeString(customerLogo);
        dest.writeString(customerName);
        dest.writeString(userId);
        dest.writeString(userPw);
        dest.writeString(userName);
        dest.writeInt(customerType);
        dest.writeInt(orderIdx);
    }

    /**
     * readString can give null, so a string field read here may be null even though the defaults
     * are empty strings.
     */
    protected UserAccount(Parcel in) {
        _id = in.readInt();
        customerDomain = in.readString();
        customerLogo = in.readString();
        customerName = in.readString();
        userId = in.readString();
        userPw = in.readString();
        userName = in.readString();
        customerType = in.readInt();
        orderIdx = in.readInt();
    }

    public static final Creator<UserAccount> CREATOR = new Creator<UserAccount>() {
        @Override
        public UserAccount createFromParcel(Parcel in) {
            return new UserAccount(in);
        }

        @Override
        public UserAccount[] newArray(int size) {
            return new UserAccount[size];
        }
    };
}
