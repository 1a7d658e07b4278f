/*
 * Creates Worker objects numbered 1 to 400, keeping each in a list, and stops at the first
 * failure, printing the number that failed.
 */
package test;

import java.util.ArrayList;

public class TestQueueOpen {

	public static void main(String[] args) throws Exception {
		ArrayList list = new ArrayList();
		int count = 401;
		
		for(int i = 1; i < count; i++)
		{
			try {
				System.out.println("try to connect : " +  i);
				Worker worker = new Worker(i);
				list.add(worker);
				System.out.println("SUCCESS");
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("Faield at " + i);
				break;
			}
		}		
	}
}
