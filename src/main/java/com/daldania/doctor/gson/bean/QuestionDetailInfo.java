/*
 * Holds the question detail response as a tree. data holds one Question, its list of Answers and
 * the related questions. Answer and its Additional entries share nearly the same fields, so a
 * thread is an answer followed by its follow-ups, each of which carries reply_type. Flags such as
 * favorite, is_evaluate, evaluateEnabled and additionalEnabled are ints that read 0 when absent,
 * while most ids and times are strings. No field is set anywhere in this file, so every value
 * comes from whatever filled the fields.
 */
package com.daldania.doctor.gson.bean;

import java.util.List;

/**
 * 问题详情：问题、回答和相关问题
 */
public class QuestionDetailInfo {

	/**
	 * Null when the response has no data object, so check it before reading the question.
	 */
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {

		/**
		 * A single object, unlike answer and relatedQuestions, which are lists.
		 */
		private Question question;
		private List<Answer> answer;
		private List<RelatedQuestions> relatedQuestions;

		public Question getQuestion() {
			return question;
		}

		public List<Answer> getAnswer() {
			return answer;
		}

		public List<RelatedQuestions> getRelatedQuestions() {
			return relatedQuestions;
		}

		public static class Question {

			private String questionId;
			private String title;
			private String content;
			private String questionUrl;// 分享地址
			private int favorite;// 1：已收藏
			/**
			 * evaluate is a string here but an int in Answer and Additional, so compare the values
			 * with care.
			 */
			private String evaluate;
			private String age;
			private String sex;
			private String userId;
			private String nick_name;
			/**
			 * Kept as a string; it is not parsed here, so its format is whatever the payload
			 * sends.
			 */
			private String add_time;
			private int is_evaluate;
			/**
			 * The question's picture addresses. The array may be null, so check it before
			 * iterating.
			 */
			private String[] arrPic;
			/**
			 * is_Special and is_overdue are int flags that read 0 when the payload leaves them
			 * out.
			 */
			private int is_Special;
			private int is_overdue;
			/**
			 * A status code paired with a message; the object is null when absent, so check it
			 * before reading either value.
			 */
			private Overtime overtime;
			private String isCoupons;// 1：超时送券
			/**
			 * An int flag kept apart from the supplement list; the list keeps the payload's order.
			 */
			private int supplementEnabled;
			private List<Supplement> supplement;

			public String getQuestionId() {
				return questionId;
			}

			public String getTitle() {
				return title;
			}

			public String getContent() {
				return content;
			}

			public String getQuestionUrl() {
				return questionUrl;
			}

			public int getFavorite() {
				return favorite;
			}

			public String getEvaluate() {
				return evaluate;
			}

			public String getAge() {
				return age;
			}

			public String getSex() {
				return sex;
			}

			public String getUserId() {
				return userId;
			}

			public String getNick_name() {
				return nick_name;
			}

			public String getAdd_time() {
				return add_time;
			}

			public int getIs_evaluate() {
				return is_evaluate;
			}

			public String[] getArrPic() {
				return arrPic;
			}

			public int getIs_Special() {
				return is_Special;
			}

			public int getIs_overdue() {
				return is_overdue;
			}

			public Overtime getOvertime() {
				return overtime;
			}

			public String getIsCoupons() {
				return isCoupons;
			}

			public int getSupplementEnabled() {
				return supplementEnabled;
			}

			public List<Supplement> getSupplement() {
				return supplement;
			}

			/**
			 * One piece of extra text with its own pictures and its own add_time.
			 */
			public static class Supplement {

				private String content;
				private String add_time;
				private String[] att_pic;

				public String getContent() {
					return content;
				}

				public String getAdd_time() {
					return add_time;
				}

				public String[] getAtt_pic() {
					return att_pic;
				}
			}

			public static class Overtime {

				private int status;
				private String msg;

				public int getStatus() {
					return status;
				}

				public String getMsg() {
					return msg;
				}
			}

		}

		/**
		 * One answer. Its additional list holds the follow-up entries under it, which makes the
		 * thread nested one level deep.
		 */
		public static class Answer {

			private String answerId;
			private String content;
			private String ghDoctorId;
			private String userName;
			private String add_time;
			private int evaluateEnabled;
			private int evaluate;
			private int additionalEnabled;
			private String[] att_pic;
			private String avatar_thumb;
			private String answerMode;// 0：文字 1：语音
			private String voiceSrc;
			private String parentAnswerId;
			private String reply_type;
			/**
			 * Null or empty when the answer has no follow-ups. Additional has no list of its own,
			 * so the nesting never goes deeper than one level.
			 */
			private List<Additional> additional;

			public String getAnswerId() {
				return answerId;
			}

			public String getContent() {
				return content;
			}

			public String getGhDoctorId() {
				return ghDoctorId;
			}

			public String getUserName() {
				return userName;
			}

			public String getAdd_time() {
				return add_time;
			}

			public int getEvaluateEnabled() {
				return evaluateEnabled;
			}

			public int getEvaluate() {
				return evaluate;
			}

			public int getAdditionalEnabled() {
				return additionalEnabled;
			}

			public String[] getAtt_pic() {
				return att_pic;
			}

			public String getAvatar_thumb() {
				return avatar_thumb;
			}

			public String getAnswerMode() {
				return answerMode;
			}

			public String getVoiceSrc() {
				return voiceSrc;
			}

			public String getParentAnswerId() {
				return parentAnswerId;
			}

			public String getReply_type() {
				return reply_type;
			}

			public List<Additional> getAdditional() {
				return additional;
			}

			/**
			 * Has the fields of Answer except the follow-up list, and spells the avatar field
			 * avatarThumb instead of avatar_thumb.
			 */
			public static class Additional {

				private String reply_type;// 0：医生 1：用户追问
				private String answerId;
				private String content;
				private String ghDoctorId;
				private String userName;
				private String add_time;
				private int evaluateEnabled;
				private int evaluate;
				private int additionalEnabled;
				private String[] att_pic;
				private String avatarThumb;
				private String answerMode;// 0：文字 1：语音
				private String voiceSrc;
				private String parentAnswerId;

				public String getReply_type() {
					return reply_type;
				}

				public String getAnswerId() {
					return answerId;
				}

				public String getContent() {
					return content;
				}

				public String getGhDoctorId() {
					return ghDoctorId;
				}

				public String getUserName() {
					return userName;
				}

				public String getAdd_time() {
					return add_time;
				}

				public int getEvaluateEnabled() {
					return evaluateEnabled;
				}

				public int getEvaluate() {
					return evaluate;
				}

				public int getAdditionalEnabled() {
					return additionalEnabled;
				}

				public String[] getAtt_pic() {
					return att_pic;
				}

				public String getAvatarThumb() {
					return avatarThumb;
				}

				public String getAnswerMode() {
					return answerMode;
				}

				public String getVoiceSrc() {
					return voiceSrc;
				}

				public String getParentAnswerId() {
					return parentAnswerId;
				}
			}

		}

		/**
		 * Each related question has an id, a title and a reply count, all kept as strings.
		 */
		public static class RelatedQuestions {

			private String questionId;
			private String title;
			private String reply_count;

			public String getQuestionId() {
				return questionId;
			}

			public String getTitle() {
				return title;
			}

			public String getReply_count() {
				return reply_count;
			}
		}

	}
}
