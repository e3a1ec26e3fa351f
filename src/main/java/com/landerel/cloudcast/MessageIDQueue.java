/*
 * Holds signal IDs in first-in, first-out order; clearQueue drops pending IDs, and taking from an
 * empty queue returns null.
 */
package com.landerel.cloudcast;

import java.util.LinkedList;
import java.util.Queue;

public class MessageIDQueue {

	private Queue<String> queue = new LinkedList<String>();

	public MessageIDQueue()
	{
	}

	public void clearQueue()
	{
		queue.clear();
	}

	public void insertSignalMsgId(String msgid)
	{
		queue.offer(msgid);
	}

	public String takeSignalMsgId()
		{
		  return queue.poll();
		}
}
