import java.util.Iterator;
import java.util.LinkedHashSet;

/**
 * a Flickr user, linked with its contacts
 */
public class FlickrUser extends GraphNode
{
	private String userName;
	private LinkedHashSet<GraphNode> contacts = new LinkedHashSet<GraphNode>();

	//mouse over state
	private boolean highlighted = false;

	//0: every user has the same size, 1: the size grows with the number of contacts
	private int nodeSizeMethod = 0;

	public FlickrUser(String userName)
	{
		this.userName = userName;
	}

	//links the two users both ways
	public void addContact(FlickrUser contact)
	{
		contacts.add(contact);
		// writes the other set directly, so one call links both ways without recursing; the sets
		// ignore duplicates and keep insertion order
		contact.contacts.add(this);
	}

	public String getUserName()
	{
		return userName;
	}

	public boolean isHighlighted()
	{
		return highlighted;
	}

	public void setHighlighted(boolean highlighted)
	{
		this.highlighted = highlighted;
	}

	public void setNodeSize(int method)
	{
		nodeSizeMethod = method;
	}

	public Iterator<GraphNode> getNeighbours()
	{
		return contacts.iterator();
	}

	public int getUserSize()
	{
		if (nodeSizeMethod == 1)
			return 10 + 5 * contacts.size();
		return 30;
	}
}
