package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import co.selvenix.AuthorDao;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;

/**
 * Paints round-rect corners with a shared corner rectangle, and also offers a static query for
 * followed authors.
 */
public final class FollowedAuthorsHelper {

    RectF cornerRect;

    FollowedAuthorsHelper(final RectF cornerRect) {
        super();
        this.cornerRect = cornerRect;
    }

    public final void drawCorner(final Canvas canvas, final RectF bounds, float cornerRadius, final Paint paint) {
        final float dx = cornerRadius * 2f;
        // This is the distance between opposite corner origins less 1 px; for example, width 100
        // and radius 8 give 100 - 16 - 1 = 83.
        final float dxTranslate = bounds.width() - dx - 1f;
        final float dyTranslate = bounds.height() - dx - 1f;
        // The half pixel is added after the offsets above, so it widens only the arcs and the edge
        // bands.
        if (cornerRadius >= 1f) {
            // Draw the ARCs
            cornerRadius += .5f;
            this.cornerRect.set(-cornerRadius, -cornerRadius, cornerRadius, cornerRadius);
            // Each translate plus rotate(90) moves on to the next corner, and restoreToCount
            // undoes all of them before the edges are drawn.
            final int saved = canvas.save();
            canvas.translate(bounds.left + cornerRadius, bounds.top + cornerRadius);
            canvas.drawArc(this.cornerRect, 180f, 90f, true, paint);
            canvas.translate(dxTranslate, 0);
            canvas.rotate(90f);
            canvas.drawArc(this.cornerRect, 180f, 90f, true, paint);
            canvas.translate(dyTranslate, 0);
            canvas.rotate(90f);
            canvas.drawArc(this.cornerRect, 180f, 90f, true, paint);
            canvas.translate(dxTranslate, 0);
            canvas.rotate(90f);
            canvas.drawArc(this.cornerRect, 180f, 90f, true, paint);
            canvas.restoreToCount(saved);

            // Draw the horizontal edges
            canvas.drawRect(bounds.left + cornerRadius - 1f, bounds.top, bounds.right - cornerRadius + 1f,
                bounds.top + cornerRadius, paint);
            canvas.drawRect(bounds.left + cornerRadius - 1f, bounds.bottom - cornerRadius + 1f,
                bounds.right - cornerRadius + 1f, bounds.bottom, paint);
        }
        // Draw the vertical edges
        canvas
            .drawRect(bounds.left, bounds.top + Math.max(0, cornerRadius - 1), bounds.right, bounds.bottom
                - cornerRadius + 1, paint);
    }

    public FollowedAuthorsHelper() {
    }

    /**
     * Get list of followed authors, sorted by name.
     * 
     * @param context Context for accessing resources.
     * @return list of followed authors
     */
    public static ArrayList loadFollowedAuthors(final Context context) {
        // The application context must be a ComicklyApplication, or this cast throws.
        final AuthorDao authorDao = ((ComicklyApplication) context.getApplicationContext()).getDaoSession().getAuthorDao();
        final QueryBuilder queryBuilder = authorDao.queryBuilder();
        final QueryBuilder followingBuilder =
                queryBuilder.where(new WhereCondition.PropertyCondition(AuthorDao.Properties.IsFollowing, "=?", true));
        followingBuilder.orderAsc(AuthorDao.Properties.Name);
        return new ArrayList(followingBuilder.build().list());
    }
}
