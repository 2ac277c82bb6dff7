package com.belvimex.android.dbutils;

import android.content.Context;

import com.belvimex.android.contentdownloader.DownloadDataHandler;
import com.belvimex.android.database.SilverChairDbManager;
import com.belvimex.android.dataholder.Article;
import com.belvimex.android.dataholder.Issue;

import java.util.ArrayList;

public class ArticleDownloadUtility {
	
	public static void makeIssueDownloadable(Context context,Issue issue){
		// Runs only when neither the issue itself nor every one of its articles has status 1;
		// articles already at 1 keep their status.
		if((issue.getDownloadStatus().getStatus()!=1)&&(issue.getArticlesCountForStatus(1)!=issue.getArticles().size())){
			issue.setDownloadStatus(0);
			SilverChairDbManager.updateIssueDownloadStatus(context, issue);
			for(Article article:issue.getArticles()){
				if(article.getDownloadStatus().getStatus()!=1){
					article.setDownloadStatus(0);
					SilverChairDbManager.updateArticleDownloadStatus(context, article);
				}
			}
		}
	}
	

	/**
	 * Sets the given status on every article with a status other than 1 in all issues
	 * queued for download, then derives each issue's status from its articles.
	 * @param status the status to set on the articles
	 */
	public static void setAllIssuesStatus(Context context,int status){
		ArrayList<Issue> issues = DownloadDataHandler.getInstance().getIssuesToBeDownloaded();
		if(issues!=null && issues.size() > 0){
			for(Issue issue : issues){
				for(Article article : issue.getArticles()){
					if(article.getDownloadStatus().getStatus()!=1){
						article.setDownloadStatus(status);
						SilverChairDbManager.updateArticleDownloadStatus(context, article);
					}
				}
				// The checks run in order and the first match wins: all 3, then all 4, then all 1,
				// then a mix of only 3 and 4, then some but not all at 1. If none match, the issue
				// keeps its previous status and is still saved.
				if(issue.getArticles().size()==issue.getArticlesCountForStatus(3)){
					issue.setDownloadStatus(3);
				}
				else if(issue.getArticles().size()==issue.getArticlesCountForStatus(4)){
					issue.setDownloadStatus(4);
				}
				else if(issue.getArticles().size()==issue.getArticlesCountForStatus(1)){
					issue.setDownloadStatus(1);
				}
				else if(issue.getArticles().size()==(issue.getArticlesCountForStatus(4)+issue.getArticlesCountForStatus(3))){
					issue.setDownloadStatus(5);
				}
				else if((issue.getArticles().size()>issue.getArticlesCountForStatus(1))&&(issue.getArticlesCountForStatus(1)>0)){
					issue.setDownloadStatus(6);
				}
				SilverChairDbManager.updateIssueDownloadStatus(context, issue);
			}
		}
		
	}
	
	public static void updateIssueStatusWithArticles(Context context,int status,Issue issue){
		issue.setDownloadStatus(status);
		SilverChairDbManager.updateIssueDownloadStatus(context, issue);
		for(Article article:issue.getArticles()){
			if(article.getDownloadStatus().getStatus()!=1){
				article.setDownloadStatus(status);
				SilverChairDbManager.updateArticleDownloadStatus(context, article);
			}
		}
	}
	/**
	 * update Issue and all its articles Status
	 * except articles with status 1 or 3
	 * @param context
	 * @param status
	 * @param issue
	 */
	public static void updateIssueStatusWithArticlesOnConnectivityChange(Context context, int status,Issue issue) {
		 issue.setDownloadStatus(status);
		 SilverChairDbManager.updateIssueDownloadStatus(context, issue);
			for(Article article:issue.getArticles()){
				// Articles at status 3 are left as they are, unlike in
				// updateIssueStatusWithArticles.
				if((article.getDownloadStatus().getStatus()!=1)&&(article.getDownloadStatus().getStatus()!=3)){
					article.setDownloadStatus(status);
					SilverChairDbManager.updateArticleDownloadStatus(context, article);
				}
			}
	}
	
	/**
	 * @param issue the issue whose articles are checked
	 * @return count of articles whose status is not 1
	 */
	public static int isIssueNeedsToBeReDownloaded(Issue issue ){
		int count = 0;
		for(Article article:issue.getArticles()){
			if(article.getDownloadStatus().getStatus()!=1){
				count++;
			}
		}
	  return count;	
	}
	
	//set all articles with status 3 of the given issue to the provided status
	public static void updateCancelledIssueArticles(Context context, String cancelledIssueId,int status){
    Issue cancelledIssueRecord = DownloadDataHandler.getInstance().getRequiredIssueObject(cancelledIssueId);
    		// getRequiredIssueObject must find the id here, or the loop dereferences a null issue.
    		for(Article article:cancelledIssueRecord.getArticles()){
    			if(article.getDownloadStatus().getStatus()==3){
    				article.setDownloadStatus(status);
    				SilverChairDbManager.updateArticleDownloadStatus(context, article);
    			}
    		}
	}
	
	/**
	 * getAdvanceArticleDownloadStatus determines downloads article status on issue level
	 * @param articles the articles of the issue
	 * @return 1 if all articles have status 1, 6 if only some do, otherwise 0
	 */
	public static int getAdvanceArticleDownloadStatus(ArrayList<Article> articles){
		// Status becomes 6 once any article is at 1, and 1 only when all are; an empty list
		// returns 1 because count and size are both 0.
		int status = 0;
		int count = 0;
		for(Article article : articles){
			if(article.getDownloadStatus().getStatus()==1){
				status = 6;
				count++;
			}
		}
		if(count==articles.size()){
			status = 1;
		}
		return status;
	}

}
