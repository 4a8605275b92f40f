/*
 * Stand-in for the SkillBrief tool, a separate program of the suite that this tree only calls
 * (installer/actions/SkillBriefRepositoryAction.java, installer/api/InstallSkillBriefRepository.java).
 * Only the members those callers use; not the original program.
 */
package com.zenvinor.skillbrieftool.skillbrief;

/**
 * Thrown by the SkillBrief tool for bad arguments, a missing content folder or a failure while
 * building the repository.
 */
public class SkillBriefException extends Exception
{
	public SkillBriefException(String message)
	{
		super(message);
	}

	public SkillBriefException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
