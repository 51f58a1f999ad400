/*
 * Parcelable holder for one match: two team names, their results, date, time, city and two
 * nullable Integer image values. writeToParcel and the Parcel constructor must use the same order:
 * seven strings, then a presence byte for each image, followed by its int only when the byte is 1.
 * CREATOR is how Android rebuilds instances from that stream, and the no-arg constructor with
 * setters builds them directly.
 */
package com.cw.soccerfamily.ui.home;

import android.os.Parcel;
import android.os.Parcelable;

public class Team_Get_Set implements Parcelable {
    String team_A_Name, team_A_Result, team_B_Result, team_B_Name, match_Date, match_Time,match_City;
    /**
     * Nullable, so each one is parcelled as a flag byte plus an optional int rather than a bare
     * int.
     */
    Integer team_A_Image,team_B_Image;

    public Team_Get_Set(Parcel in) {
        team_A_Name = in.readString();
        team_A_Result = in.readString();
        team_B_Result = in.readString();
        team_B_Name = in.readString();
        match_Date = in.readString();
        match_Time = in.readString();
        match_City = in.readString();
        // A 0 byte means writeToParcel stored no int, so reading one here would shift every later
        // field.
        if (in.readByte() == 0) {
            team_A_Image = null;
        } else {
            team_A_Image = in.readInt();
        }
        if (in.readByte() == 0) {
            team_B_Image = null;
        } else {
            team_B_Image = in.readInt();
        }
    }

    /**
     * Required by Parcelable; Android calls createFromParcel to rebuild an object and newArray for
     * typed arrays.
     */
    public static final Creator<Team_Get_Set> CREATOR = new Creator<Team_Get_Set>() {
        @Override
        public Team_Get_Set createFromParcel(Parcel in) {
            return new Team_Get_Set(in);
        }

        @Override
        public Team_Get_Set[] newArray(int size) {
            return new Team_Get_Set[size];
        }
    };

    /**
     * Leaves every field null until the setters fill them.
     */
    public Team_Get_Set() {
    }

    public String getTeam_A_Name() {
        return team_A_Name;
    }

    public void setTeam_A_Name(String team_A_Name) {
        this.team_A_Name = team_A_Name;
    }

    public String getTeam_A_Result() {
        return team_A_Result;
    }

    public void setTeam_A_Result(String team_A_Result) {
        this.team_A_Result = team_A_Result;
    }

    public String getTeam_B_Result() {
        return team_B_Result;
    }

    public void setTeam_B_Result(String team_B_Result) {
        this.team_B_Result = team_B_Result;
    }

    public String getTeam_B_Name() {
        return team_B_Name;
    }

    public void setTeam_B_Name(String team_B_Name) {
        this.team_B_Name = team_B_Name;
    }

    public String getMatch_Date() {
        return match_Date;
    }

    public void setMatch_Date(String match_Date) {
        this.match_Date = match_Date;
    }

    public String getMatch_Time() {
        return match_Time;
    }

    public void setMatch_Time(String match_Time) {
        this.match_Time = match_Time;
    }

    public String getMatch_City() {
        return match_City;
    }

    public void setMatch_City(String match_City) {
        this.match_City = match_City;
    }

    public Integer getTeam_A_Image() {
        return team_A_Image;
    }

    public void setTeam_A_Image(Integer team_A_Image) {
        this.team_A_Image = team_A_Image;
    }

    public Integer getTeam_B_Image() {
        return team_B_Image;
    }

    public void setTeam_B_Image(Integer team_B_Image) {
        this.team_B_Image = team_B_Image;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings go out in the exact order the Parcel constructor reads them back.
        dest.writeString(team_A_Name);
        dest.writeString(team_A_Result);
        dest.writeString(team_B_Result);
        dest.writeString(team_B_Name);
        dest.writeString(match_Date);
        dest.writeString(match_Time);
        dest.writeString(match_City);
        // For example, team_A_Image 5 writes byte 1 and then int 5, while null writes only byte 0.
        if (team_A_Image == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(team_A_Image);
        }
        if (team_B_Image == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(team_B_Image);
        }
    }
}
