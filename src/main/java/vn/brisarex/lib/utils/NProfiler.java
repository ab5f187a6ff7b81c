/*
 * Measures elapsed wall-clock time per named category. startLog() records a start and endLog() an
 * end, and both can print a line to stdout or to a log4j logger. Categories are kept in first-seen
 * order without duplicates. endLog() on a category that was never started only prints a warning.
 * Recorded times are read back with getData() or getExcution().
 */
package vn.brisarex.lib.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class NProfiler {
	Map<String, Long> start;
	Map<String, Long> end;
	List<String> actionList;
	boolean dump;
	boolean dumpStart;
	String name;
	Logger logger;

	public NProfiler(String profilerName, boolean dumpToLog) {
		this.dump = dumpToLog;
		this.dumpStart = true;

		this.start = new HashMap<>();
		this.end = new HashMap<>();
		this.actionList = new ArrayList<>();

		// A millisecond timestamp and a random number from 0 to 99999 are appended, so profilers
		// sharing a name print distinguishable lines.
		this.name = profilerName + "#" + System.currentTimeMillis() + (int) (Math.random() * 100000);
		
		if(dumpToLog){
			// With dumpToLog false no logger is set, but nothing is printed either, since dump is
			// false.
			this.logger = Logger.getLogger("profiler");
		}
	}

	/**
	 * dumpStart is left false here, so start lines are printed only after setDumpStart(true); end
	 * lines always are.
	 */
	public NProfiler(String profilerName, Logger _logger) {
		this.dump = true;
		this.logger = _logger;
		
		this.start = new HashMap<>();
		this.end = new HashMap<>();
		this.actionList = new ArrayList<>();

		this.name = profilerName;
	}

	public void setDumpStart(boolean value) {
		this.dumpStart = value;
	}

	public void startLog(String category) {
		long time = System.currentTimeMillis();

		if (!this.actionList.contains(category)) {
			this.actionList.add(category);
		}

		// Starting the same category again overwrites its start time, so the next elapsed time
		// counts from the latest start.
		this.start.put(category, time);

		if (this.dump && this.dumpStart) {
			if(this.logger == null){
				System.out.println("[Profiler - " + this.name + "] Start log - " + category + " " + time);
			}else{
				this.logger.info("[Profiler - " + this.name + "] Start log - " + category + " " + time);
			}
		}
	}

	public void endLog(String category) {
		long time = System.currentTimeMillis();

		if (!this.actionList.contains(category)) {
			if (this.dump) {
				if(this.logger == null){
					System.out.println("[Profiler - " + this.name + "] End log - " + category + " NEED A START");
				}else{
					this.logger.info("[Profiler - " + this.name + "] End log - " + category + " NEED A START");
				}
			}

			return;
		}

		this.end.put(category, time);

		if (this.dump) {
			if(this.logger == null){
				System.out.println("[Profiler - " + this.name + "] End log - " + category + " " + time + " Elapsed time: " + (time - this.start.get(category)) + " ms");
			}else{
				this.logger.info("[Profiler - " + this.name + "] End log - " + category + " " + time + " Elapsed time: " + (time - this.start.get(category)) + " ms");				
			}
		}
	}

	/**
	 * Only prints a separator line; the recorded times and categories stay.
	 */
	public void clear() {
		if (this.dump) {
			if(this.logger == null){
				System.out.println("---------------------------------------------------------------------------");
			}else{
				this.logger.info("---------------------------------------------------------------------------");
			}
		}
	}

	public ProfilerData getData(String category) {
		if (!this.actionList.contains(category)) {
			return null;
		}

		ProfilerData data = new ProfilerData();
		data.category = category;
		data.profiler = this.name;
		data.start = this.start.get(category);
		// end is 0 when the category was started but not yet ended.
		data.end = this.end.getOrDefault(category, 0L);

		return data;
	}
	
	/**
	 * Returns -1 with no start, -2 with a start but no end, and otherwise end minus start in ms.
	 */
	public long getExcution(String category){
		if(!this.start.containsKey(category)){
			return -1;
		}
		
		if(!this.end.containsKey(category)){
			return -2;
		}
		
		return this.end.get(category) - this.start.get(category);
	}

	/**
	 * This is an inner, non-static class, so each instance is tied to a profiler, as in getData().
	 */
	public class ProfilerData {
		public String category;
		public String profiler;
		public long start;
		public long end;
	}
}
