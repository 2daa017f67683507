/*
 * Models a list of plays that can be shown as picker entries and passed between Android components
 * as Parcelables. Each entry's picker text is its play name, and an isSelected flag starts false.
 */
package com.elrator.animehead.domain.family;

import android.os.Parcel;
import android.os.Parcelable;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.ArrayList;

public class PlaySelectInfo {

    public String response_code;
    public String count;
    /**
     * Not initialized, so it is null until assigned.
     */
    public ArrayList<DataBean> data;



    public static class DataBean implements IPickerViewData,Parcelable{

        public String id;
        public String family_id;
        public String play_cover;
        public String play_desc;
        public String user_id;
        public String state;
        public String get_time;
        public String is_hot;
        public String create_time;
        public String play_name;
        public String sort;
        public String cd_praise;
        public String cd_comment;
        public String cd_share;
        public String cd_rank;
        public String cd_sign;
        public String cd_quan;

        public boolean isSelected = false;

        /**
         * Needed by CREATOR, which builds an empty bean and then fills three fields.
         */
        public DataBean(){

        }


        @Override
        public String getPickerViewText() {
            // What the picker shows for an entry comes from play_name alone, so an unset name
            // gives null text.
            return play_name;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        // Only id, play_name and play_cover are parcelled
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A parcel is read back in sequence, so the write order id, play_name, play_cover must
            // match the read order in createFromParcel; swapping either side mixes the values.
            dest.writeString(id);
            dest.writeString(play_name);
            dest.writeString(play_cover);
        }

        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                // Every field not read here comes back at its default, for example isSelected
                // false and user_id null, even if it was set before parcelling.
                DataBean bean = new DataBean();
                bean.id = in.readString();
                bean.play_name = in.readString();
                bean.play_cover = in.readString();
                return bean;
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };
    }
}
