/*
 * Holds one option of a poll: its text, type, vote count, option id and poll id, plus Selected and
 * Confirmed flags that start false because the constructor never sets them. Each field has a plain
 * getter and setter.
 */
package com.alnetro.city.util;

public class SurveyInfo {
	private String Option;
	private int Votes;
	private int Id;
	private boolean Selected;
	private boolean Confirmed;
	private int PollId;
	private String OptionType;
	/**
	 * The poll id comes first and the option id second; swapping the two arguments stores the poll
	 * id in Id.
	 */
	public SurveyInfo(int pollId, int id,String option, String optionType, int votes){
		Id=id;
		PollId=pollId;
		Option=option;
		setOptionType(optionType);
		Votes=votes;
	}
	
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		this.Id = id;
	}
	public String getOption() {
		return Option;
	}
	public void setOption(String option) {
		this.Option = option;
	}
	public int getVotes() {
		return Votes;
	}
	public void setVotes(int votes) {
		this.Votes = votes;
	}
	public boolean isSelected() {
		return Selected;
	}
	public void setSelected(boolean selected) {
		this.Selected = selected;
	}
	public boolean isConfirmed() {
		return Confirmed;
	}
	public void setConfirmed(boolean confirmed) {
		Confirmed = confirmed;
	}

	public int getPollId() {
		return PollId;
	}
	public void setPollId(int pollId) {
		PollId = pollId;
	}

	public String getOptionType() {
		return OptionType;
	}

	public void setOptionType(String optionType) {
		this.OptionType = optionType;
	}
	
}
