/*
 * Serializable phone book sent to the device: a list of contact entries plus a night mode time
 * range kept as raw text. The JSON sample above uses the same keys as the field names.
 */
package com.lannezo.sdk.im.bean.push;

import java.io.Serializable;
import java.util.List;

/**
 * {"phoneBook":[{"phone":...,"id":0,"isUrgent":0,"name":...}],
 * "nightModeTimeRange":"23:30~6:30"}
 */
public class PhoneBook  implements Serializable{

    /**
     * Holds the range as plain text, e.g. "23:30~6:30"; nothing here parses it, and the sample
     * range crosses midnight.
     */
    private String nightModeTimeRange;
    /**
     * Null until set; getPhoneBook returns this same list reference, so changes made through it
     * alter this object.
     */
    private List<PhoneBookBean> phoneBook;

    @Override
    public String toString() {
        return "PhoneBook{" +
                "nightModeTimeRange='" + nightModeTimeRange + '\'' +
                ", phoneBook=" + phoneBook +
                '}';
    }

    public String getNightModeTimeRange() {
        return nightModeTimeRange;
    }

    public void setNightModeTimeRange(String nightModeTimeRange) {
        this.nightModeTimeRange = nightModeTimeRange;
    }

    public List<PhoneBookBean> getPhoneBook() {
        return phoneBook;
    }

    public void setPhoneBook(List<PhoneBookBean> phoneBook) {
        this.phoneBook = phoneBook;
    }

    /**
     * One contact entry. The urgent flag is an int, so test it against zero rather than against
     * one.
     */
    public static class PhoneBookBean {
        private String phone;
        private int    id;
        private int    isUrgent;//是否是紧急联系人，是则不为0，否则为0
        private String name;

        @Override
        public String toString() {
            return "PhoneBookBean{" +
                    "id=" + id +
                    ", isUrgent=" + isUrgent +
                    ", name='" + name + '\'' +
                    ", phone='" + phone + '\'' +
                    '}';
        }


        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getIsUrgent() {
            return isUrgent;
        }

        public void setIsUrgent(int isUrgent) {
            this.isUrgent = isUrgent;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }
}
