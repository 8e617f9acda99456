package com.fr.stable.cluster;

/**
 * Stand-in for the engine's mark of a scheduled result book that another cluster node computed.
 */
public interface ScheduleResultWorkBookProvider {
}
