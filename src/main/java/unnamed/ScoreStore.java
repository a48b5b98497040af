/*
 * Posts a score to a high-score server on a background thread. submitScore only prepares the form
 * body and target URL in static fields, and it returns without doing so unless a player id, a
 * password and a game id have been set. start() or restart() must come after it, since run() reads
 * both fields. run() makes one POST per started thread because the finally block clears running,
 * then leaves the server's message in lastMessage and sets finished.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class ScoreStore implements Runnable {


	private static int gameId = -99;
	private static int sessionId = -99;

	private static int playerId = -99;
	private static String playerPassword = "";

	private static String rxVersion = "11";
	// the system property scoreserver.url points the uploads at another server
	private static String baseUrl = System.getProperty("scoreserver.url") != null ? System.getProperty("scoreserver.url") : "http://www.highscores.example/";

	private static String response;
	public static String lastMessage = "";

	private static Thread worker = null;

	private static String submitUrl;
	public static String pendingPayload;
	private static boolean running;
	public boolean finished;

	public ScoreStore() {
		worker = null;
	}

	public static final void setGameId(int gid){
		gameId = gid;
	}

	public static final void setPlayerId(int cid)
	{
		playerId = cid;
    }
	public static final void setPlayerPassword(String cpw){
		playerPassword = cpw;
	}

	public final void restart()
	{
		finished = false;
	// Dropping the old worker reference lets start() create a new thread, and it makes any old
	// thread still running leave its loop, since run() checks that worker is itself.
	worker = null;
	start();
	}

	public final void start()
	{
		if (worker == null)
		{
			worker = new Thread(this);
			running = true;
			worker.start();
		}
	}

	public static final void submitScore(String name, int score, String signature){
		if (playerId == -99){
			return;
		}
		if (playerPassword == ""){
			return;
		}
		if (gameId == -99){
			return;
        }


        String postData = "gid=" + gameId;
        postData += "&cid=" + playerId;
        postData += "&cpw="+playerPassword;
        if (sessionId >=0)
        {
        // The session field is sent only for a non-negative sessionId, so it is left out while
        // sessionId keeps its -99 default.
        postData += "&sgd=" + sessionId;
        }

		// lastMessage holds the name until a parsed reply overwrites it.
		lastMessage = name;
        postData += "&pid=" +name;
		postData += "&score="+Integer.toString(score);
        postData += "&scp=" + signature;
        postData += "&rxv=" +rxVersion;
		submitUrl = baseUrl + "rxscadd.php";
        pendingPayload = postData;
	}

	public final void run()
	{
		HttpConnection httpConnection = null;
		DataInputStream inputStream = null;
		DataOutputStream outputStream = null;

		StringBuffer input = new StringBuffer();
		response = "";
		Thread currentThread = Thread.currentThread();
		int ch;
		// The loop body runs once per thread: finally sets running to false whether or not the
		// request succeeded.
		while (worker == currentThread && running) {
			try {
			httpConnection = (HttpConnection) Connector.open(submitUrl);
			httpConnection.setRequestMethod(HttpConnection.POST);
			httpConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			outputStream = httpConnection.openDataOutputStream();
			outputStream.write(pendingPayload.getBytes());
			outputStream.close();
			inputStream = new DataInputStream(httpConnection.openInputStream());

			while ((ch = inputStream.read()) != -1)
            {
			    input.append((char) ch);
			}

			response = input.toString();
			if (response != "") {
				try {

				// the reply starts with a three-digit code, the message follows after one separator
				Integer.parseInt(response.substring(0, 3));
                        // For a reply such as "200 Score saved" the message becomes "Score saved".
                        // A reply that does not start with three digits makes parseInt throw,
                        // leaving lastMessage as it was.
                        lastMessage =response.substring(4,response.length());
				}
				catch (Exception e) {

				}

			}
				}catch (Exception e1) {
				// Any connection or stream failure ends the attempt with no retry; finally still
				// closes whatever was opened and sets finished.
				running = false;

			} finally {
				try {
					if (httpConnection != null)
						httpConnection.close();
					httpConnection = null;
				} catch (IOException e) {
				}
				try {
					if (inputStream != null)
						inputStream.close();
					inputStream = null;
				} catch (IOException e) {
				}
				try {
					if (outputStream != null)
						outputStream.close();
					outputStream = null;
				} catch (IOException e) {
				}
				running = false;
				finished = true;
			}
		}
	}


}
