package assistant.misc;

import java.util.ArrayList;
import java.util.List;

/**
 * List of files passed as arguments to the app and therefore to open and handle.
 */
public class FilesToOpen
{
	private List<String>	filesToOpen		= new ArrayList<>();


	public FilesToOpen( String[] filesToOpenArr )
	{
		if( filesToOpenArr == null )
			return;
						
		for( String filepath : filesToOpenArr )
		{	// exclude internal / problematic data
			// macOS may pass a "-psn_" process serial number argument at launch; it is not a file
			// path.
			if( !filepath.startsWith( "-psn_" ) )	// The Mac process serial number parameter
			{
				filesToOpen.add( filepath );
			}
		}
	}
	
	
	public boolean hasFiles()
	{
		return !filesToOpen.isEmpty();
	}
	
	
	public List<String> get()
	{
		return filesToOpen;
	}

}
