import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashMap;

/**
 * the users in data/: a folder for each user with its icon.jpg and contacts.txt
 */
public class FlickrUserData
{
	private HashMap<String, FlickrUser> users = new HashMap<String, FlickrUser>();

	public void load()
	{
		try
		{
			for (File folder : new File("data").listFiles(File::isDirectory))
			{
				FlickrUser user = getUser(folder.getName());
				// a contact with no folder of its own is still created, linked only from the users
				// naming it
				for (String contact : Files.readAllLines(new File(folder, "contacts.txt").toPath()))
					user.addContact(getUser(contact));
			}
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	//returns the user of that name, a new one if it is not known yet
	public FlickrUser getUser(String userName)
	{
		// one FlickrUser per name, so both sides of a link reach the same object
		return users.computeIfAbsent(userName, FlickrUser::new);
	}
}
