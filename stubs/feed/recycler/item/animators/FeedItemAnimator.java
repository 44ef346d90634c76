package feed.recycler.item.animators;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Stand-in for the list item animator of the feed item animators library, which Maven Central
 * does not serve. Written from this app's calls only: it animates items as RecyclerView's
 * DefaultItemAnimator does.
 */
public class FeedItemAnimator extends DefaultItemAnimator {
}
