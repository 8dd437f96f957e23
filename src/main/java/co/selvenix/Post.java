/*
 * Holds one feed post as a plain object that PostDao stores in the POST table and that Android can
 * pass between components in a Parcel. The full constructor takes its arguments in the POST column
 * order that PostDao.readEntity uses. The Parcel constructor and writeToParcel share a separate
 * field order and must change together. Equality and hashing depend on the database id alone.
 */
package co.selvenix;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import app.ui.DaoSession;
import app.ui.PostCreator;

public class Post implements Parcelable{
        public String title;
        public String link;
        public String description;
        public String imageSrc;
        public String imageTitle;
        public String imageAlt;
        public String guid;
        public Boolean isFavorite;
        public Boolean isRead;
        public Boolean openInWeb;
        public Date publishDate;
        public Long authorId;

        
        /**
         * Argument order follows the POST column ordinals, id through userId, which
         * PostDao.readEntity relies on when it calls this constructor.
         */
        public Post(Long id, String title, String link, String description, String imageSrc, String imageTitle, String imageAlt, String guid, Boolean isFavorite, Boolean isRead, Boolean openInWeb, Date publishDate, Long authorId, String userId){
                this.id = id;
                this.title = title;
                this.link = link;
                this.description = description;
                this.imageSrc = imageSrc;
                this.imageTitle = imageTitle;
                this.imageAlt = imageAlt;
                this.guid = guid;
                this.isFavorite = isFavorite;
                this.isRead = isRead;
                this.openInWeb = openInWeb;
                this.publishDate = publishDate;
                this.authorId = authorId;
                this.userId = userId;
        }

        public Post(){

        }

        /**
         * Package-private, unlike the fields above, yet PostDao reads and writes both directly
         * because it sits in the same package.
         */
        Long id;
        String userId;

        /**
         * Reads in exactly the order writeToParcel writes: id, the six text fields title to
         * imageAlt, publishDate, guid, authorId, userId, then the three flags. Since the writer
         * replaces nulls, a post sent with a null guid and null publishDate arrives with guid ""
         * and publishDate new Date(0).
         */
        public Post(Parcel in){
                id = in.readLong();
                title = in.readString();
                link = in.readString();
                description = in.readString();
                imageSrc = in.readString();
                imageTitle = in.readString();
                imageAlt = in.readString();
                publishDate = new Date(in.readLong());
                guid = in.readString();
                authorId = in.readLong();
                userId = in.readString();
                isFavorite = in.readInt() != 0;
                isRead = in.readInt() != 0;
                openInWeb = in.readInt() != 0;             
        }        

        /**
         * Android looks this static field up by the name CREATOR to rebuild posts from a Parcel.
         */
        public static final Parcelable.Creator<Post> CREATOR = new PostCreator();


/** Set when the entity is attached to its DAO. */
    transient DaoSession daoSession; 
    /**
     * Set by PostDao.attachEntity to the session's postDao, or null when that DAO has no session.
     */
    transient PostDao myDao;

    /**
     * The same stored row is the same post, also when one of the two is a copy that came through
     * a Parcel (the screens hand posts to each other that way).
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof Post && id != null && id.equals(((Post) other).id);
    }

    @Override
    public int hashCode() {
        // Equal posts share an id and therefore a hash; a post with a null id hashes to 0.
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public int describeContents(){
        // 0 declares that the parcelled contents hold no file descriptors.
        return 0;
    }

    /**
    * Convert {@link Post} object to parcel.
    */        
    @Override
    public void writeToParcel(Parcel out, int i){
        // Every field is written unconditionally so the reader stays in step: a null id goes out
        // as 0, a null text as "", and a null flag below as 0, which the reader turns into false.
        out.writeLong(id != null ? id : 0);
        out.writeString(title != null ? title : "");
        out.writeString(link != null ? link : "");
        out.writeString(description != null ? description : "");
        out.writeString(imageSrc != null ? imageSrc : "");
        out.writeString(imageTitle != null ? imageTitle : "");
        out.writeString(imageAlt != null ? imageAlt : "");
        out.writeLong(publishDate != null ? publishDate.getTime() : 0);
        out.writeString(guid != null ? guid : "");
        out.writeLong(authorId != null ? authorId : 0);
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
