/*
 * Holds one feed post as a plain object that Android can pass between components in a Parcel. The
 * Parcel constructor and writeToParcel share one field order and must change together. The order
 * is id, the six text fields title to imageAlt, publishDate, summary, userId, then the three
 * flags. Null fields go out as empty strings, 0 or false, so they come back as those values rather
 * than null.
 */
package co.selvenix;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import app.ui.RssPostCreator;

public class RssPost implements Parcelable{
        public String title;
        public String link;
        public String description;
        public String imageSrc;
        public String imageTitle;
        public String imageAlt;
        public String summary;
        public Boolean isFavorite;
        public Boolean isRead;
        public Boolean openInWeb;
        public Date publishDate;
        public String userId;

        
        public RssPost(Long id, String userId, String title, String link, String description, String imageSrc, String imageTitle, String imageAlt, String summary, Boolean isFavorite, Boolean isRead, Boolean openInWeb, Date publishDate){
                this.id = id;
                this.userId = userId;
                this.title = title;
                this.link = link;
                this.description = description;
                this.imageSrc = imageSrc;
                this.imageTitle = imageTitle;
                this.imageAlt = imageAlt;
                this.summary = summary;
                this.isFavorite = isFavorite;
                this.isRead = isRead;
                this.openInWeb = openInWeb;
                this.publishDate = publishDate;
        }

        public RssPost(){

        }

        /**
         * Package-private, so only code in this package reads or sets the id directly.
         */
        Long id;

        /**
         * For example, an RssPost written with a null summary and a null isRead comes back with
         * summary "" and isRead false, and a null id comes back as 0.
         */
        public RssPost(Parcel in){
                id = in.readLong();
                title = in.readString();
                link = in.readString();
                description = in.readString();
                imageSrc = in.readString();
                imageTitle = in.readString();
                imageAlt = in.readString();
                publishDate = new Date(in.readLong());
                summary = in.readString();
                userId = in.readString();
                isFavorite = in.readInt() != 0;
                isRead = in.readInt() != 0;
                openInWeb = in.readInt() != 0;             
        }        

        /**
         * Android looks this static field up by the name CREATOR to rebuild RssPost values from a
         * Parcel.
         */
        public static final Parcelable.Creator<RssPost> CREATOR = new RssPostCreator();


    @Override
    public int describeContents(){
        // 0 declares that the parcelled contents hold no file descriptors.
        return 0;
    }

    /**
    * Convert {@link RssPost} object to parcel.
    */        
    @Override
    public void writeToParcel(Parcel out, int i){
        // Every field is written unconditionally, with nulls replaced, so the reader can take
        // values in fixed order without presence markers; a null id goes out as 0.
        out.writeLong(id != null ? id : 0);
        out.writeString(title != null ? title : "");
        out.writeString(link != null ? link : "");
        out.writeString(description != null ? description : "");
        out.writeString(imageSrc != null ? imageSrc : "");
        out.writeString(imageTitle != null ? imageTitle : "");
        out.writeString(imageAlt != null ? imageAlt : "");
        out.writeLong(publishDate != null ? publishDate.getTime() : 0);
        out.writeString(summary != null ? summary : "");
        out.writeString(userId != null ? userId : "");
        if(isFavorite != null)
            out.writeInt(isFavorite ? 1 : 0);
        else
            out.writeInt(0);
        if(isRead != null)
            out.writeInt(isRead ? 1 : 0);
        else
            out.writeInt(0);
        if(openInWeb != null)
            out.writeInt(openInWeb ? 1 : 0);
        else
            out.writeInt(0);
    }
}
