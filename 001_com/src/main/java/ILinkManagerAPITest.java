/*
 * Opens a management connection to queue manager testMgr on the local host, prints how many
 * transmitter channels it reports, and disconnects; any failure prints a stack trace.
 */
import com.dravefen.ILinkAPI.manager.QMgrConnection;

import java.util.LinkedList;

public class ILinkManagerAPITest {

	public static void main(String[] args) {
		try{
			QMgrConnection managerConnection = new QMgrConnection("127.0.0.1",11000,"testMgr");
			long ret =0;
			managerConnection.connect();

			LinkedList channelList = managerConnection.getTransmitterChannelList();
			System.out.println(channelList.size());
			
			managerConnection.disconnect();
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
