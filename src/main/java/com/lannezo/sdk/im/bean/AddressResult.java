/*
 * Response carrying a list of delivery addresses. Each Addresss compares equal to another when the
 * six text fields (receiver, mobile, province, city, area, detail) match. Its id and AddAddress
 * flag are ignored, so hashCode is built from the same six fields.
 */
package com.lannezo.sdk.im.bean;

import android.text.TextUtils;

import com.lannezo.sdk.im.http.Result;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class AddressResult extends Result{
    public List<Addresss> addresss;//收货地址列表

    public static class Addresss implements  Serializable{
        public boolean AddAddress = false;
        public int id;
        public String receiver;
        public String mobile;
        public String province;
        public String city;
        public String area;
        public String detail;


        /**
         * Two addresses with different ids but the same receiver, phone and location count as
         * equal. TextUtils.equals treats two nulls as equal, and anything other than an Addresss
         * is never equal.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof Addresss){
                Addresss other = (Addresss) o;
                if (TextUtils.equals(receiver,other.receiver)
                        &&TextUtils.equals(mobile,other.mobile)
                        &&TextUtils.equals(province,other.province)
                        &&TextUtils.equals(city,other.city)
                        &&TextUtils.equals(area,other.area)
                        &&TextUtils.equals(detail,other.detail)
                        ){
                    return true;
                }
            }
            return false;
        }

        @Override
        public int hashCode() {
            // This hashes the same six fields equals compares, so equal addresses land in the same
            // hash bucket.
            return Arrays.hashCode(new Object[]{receiver, mobile, province, city, area, detail});
        }
    }
}
