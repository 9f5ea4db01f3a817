/*
 * Runs a grid game on a canvas where a key-steered piece and one or two computer pieces collect
 * food for points. The board array holds 0 for empty, 1 for food, 2 for the player and 3 for a
 * computer piece. The constructor and nextLevel fill the board, the worker thread started by play
 * or nextLevel moves pieces on it every 100 ms, and paint draws it. keyPressed only sets direction
 * flags that run reads. When the two scores together reach the food count, run clears start; paint
 * then shows a win, loss or final screen and asks Monster to swap its commands, so Continue leads
 * back into nextLevel.
 */
package hello;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;

/**
 * Also serves as the Runnable for the game thread, so run and paint share the fields below across
 * threads.
 */
public class View extends Canvas implements Runnable
{
		private int width; //Used to hold the height and width of the screen
		private int height;
		
		/**
		 * Board size in 12-pixel cells with one row left off the height, e.g. a 240x320 screen
		 * gives 20 columns and 25 rows.
		 */
		private int arrayWidth;
		private int arrayHeight;
			
		private int randomValue;
		private Random rand; 
		
		/**
		 * True while a round is in play; run loops on it and paint picks the board view or a menu
		 * screen from it, which is why it is volatile.
		 */
		private volatile boolean start;
		
		private Thread go;
		
		/**
		 * Indexed [column][row]; cell values are 0 empty, 1 food, 2 player, 3 computer piece.
		 */
		private int[][] board;
		
		private volatile int playerX;
		private volatile int playerY;
		private volatile int aiX1;
		private volatile int aiY1;
		private volatile int aiX2;
		private volatile int aiY2;
		
		/**
		 * Direction flags set by keyPressed; at most one is true, and it stays set so the player
		 * keeps moving one cell per tick.
		 */
		private boolean up;
		private boolean down;
		private boolean left;
		private boolean right;
		
		/**
		 * numOfFood counts the food left on the board after the pieces are placed; checkEnd
		 * compares the two scores against it.
		 */
		private volatile int playerScore;
		private volatile int aiScore;
		private volatile int numOfFood;
		
		private Image screen;
		private Image con;
		private Image tryAgain;
		
		
		private Monster monster;
		
		 /**
		  * Starts at 1 and rises only when nextLevel follows a player win; it picks the food
		  * image, adds the second computer piece from 4 on and ends the game at 10.
		  */
		 private volatile int level;
		
		private Image foodPic;
		private Image foodPic2;
		private Image foodPic3;
		private Image foodPic4;
		private Image foodPic5;
		private Image foodPic6;
		private Image foodPic7;
		private Image foodPic8;
		
		private Image tile;
		
		private Image endScreen;
		
		/**
		 * Loads images and lays out round one; play must be called afterwards to start the thread.
		 */
		public View(Monster mon)
		{
			monster = mon;
			
			width = getWidth();
			height = getHeight();
			
			try
			{
				tile = Image.createImage("/tile.png");
				screen = Image.createImage("/Screen0.png");
				// Scaled to the full width and 30 pixels less than the height.
				screen = rescaleImage(screen,width,height-30);
				
				foodPic = Image.createImage("/food1.png");
				foodPic2 = Image.createImage("/food2.png");
				foodPic3 = Image.createImage("/food3.png");
				foodPic4 = Image.createImage("/food4.png");
				foodPic5 = Image.createImage("/food5.png");
				foodPic6 = Image.createImage("/food6.png");
				foodPic7 = Image.createImage("/food7.png");
				foodPic8 = Image.createImage("/food8.png");
				
				endScreen = Image.createImage("/gameEnd.png");
				endScreen = rescaleImage(endScreen,width,height-30);
				
				con = Image.createImage("/continue.png");
				tryAgain = Image.createImage("/tryAgain.png");
				

			}
			catch(Exception e)
			{
				
			}
			
			
			level = 1;
			numOfFood = 0;
			playerScore = 0;
			aiScore = 0;
			
			down = false;
			up = false;
			left = false;
			right = false;
			
			playerX = 0;
			playerY = 1;
			start = false;
			
			rand = new Random();
			
			// Cells are 12 pixels, matching the i*12 and j*12 drawing in paint.
			arrayWidth = width/12;
			arrayHeight = (height/12)-1;
			
			// Computer pieces start at the bottom corners, while the player starts at column 0,
			// row 1.
			aiX1 = arrayWidth-1;
			aiY1 = arrayHeight-1;
			aiX2 = 0;
			aiY2 = arrayHeight-1;
			
			board = new int[arrayWidth][arrayHeight];
			
			// Created here but not started; play starts it.
			go = new Thread(this);
			
			
			// Starting both loops at 1 keeps column 0 and row 0 free of food; each other cell gets
			// food with even odds, since nextInt(2)+1 is 1 or 2.
			for(int k = 1; k < arrayWidth; k++)
			{
				for(int l = 1; l < arrayHeight; l++)
				{
					randomValue = rand.nextInt(2)+1;
					if(randomValue == 1)
					{
						numOfFood++;
						board[k][l] = 1; 
					}
					
				}
			}
			
			// A piece placed on food overwrites it, so that food is taken off the count to keep
			// checkEnd reachable.
			if(board[playerX][playerY] == 1)
				numOfFood = numOfFood - 1;
			if(board[aiX1][aiY1] == 1)
				numOfFood = numOfFood - 1;
			board[playerX][playerY] = 2; // init the player
			board[aiX1][aiY1] = 3; // init the ai player
			if(level >= 4)
				board[aiX2][aiY2] = 3;
		}
		
		/**
		 * start must be true before the thread begins, or run's loop would exit at once.
		 */
		public void play()
		{
			start = true;
			go.start();
			
			monster.removePlayCommand();
		}
		
		public void sound()
		{
			try
			{
				Manager.playTone(95,500,80);
			}
			catch(Exception e)
			{
				
			}
		}
		
		/**
		 * Replays the same level after a loss, while a tie counts as a win through checkPlayerWin.
		 * A new Thread is made because a Java Thread can be started only once.
		 */
		public void nextLevel()
		{
			if(checkPlayerWin() == true)
				level = level + 1;
			
			numOfFood = 0;
			playerScore = 0;
			aiScore = 0;
			
			down = false;
			up = false;
			left = false;
			right = false;
			
			playerX = 0;
			playerY = 1;
			start = false;
			
			aiX1 = arrayWidth-1;
			aiY1 = arrayHeight-1;
			aiX2 = 0;
			aiY2 = arrayHeight-1;
			
			// A fresh array replaces the old board rather than clearing it.
			board = new int[arrayWidth][arrayHeight];
			
			go = new Thread(this);
			
			for(int k = 1; k < arrayWidth; k++)
			{
				for(int l = 1; l < arrayHeight; l++)
				{
					randomValue = rand.nextInt(2)+1;
					if(randomValue == 1)
					{
						numOfFood++;
						board[k][l] = 1; 
					}
					
				}
			}

			if(board[playerX][playerY] == 1)
				numOfFood = numOfFood - 1;
			if(board[aiX1][aiY1] == 1)
				numOfFood = numOfFood - 1;
			board[playerX][playerY] = 2; // init the player
			board[aiX1][aiY1] = 3; // init the ai player
			
			monster.removeContinueCommand();
			
			start = true;
			go.start();
			repaint();
		}
			
		/**
		 * Each tick moves the player one cell in the flagged direction, then the computer pieces,
		 * then checks for the end and repaints. A move off the edge or into a computer piece
		 * leaves the player in place, and landing on food adds a point.
		 */
		public void run() 
		{
			while(start == true)
			{
				if(right == true)
				{
					// The old cell is cleared first and code 2 is written back after the move, so
					// a blocked move just restores it.
					board[playerX][playerY] = 0;
					if(playerX < arrayWidth-1 && board[playerX+1][playerY] != 3)
						playerX = playerX + 1;
					if(board[playerX][playerY] == 1)
						playerScore = playerScore + 1;
					board[playerX][playerY] = 2; // place the player
				}
				
				if(left == true)
				{
					board[playerX][playerY] = 0;
					if(playerX > 0 && board[playerX-1][playerY] != 3)
						playerX = playerX - 1;
					if(board[playerX][playerY] == 1)
						playerScore = playerScore + 1;
					board[playerX][playerY] = 2; // place the player
				}
				
				if(down == true)
				{
					board[playerX][playerY] = 0;
					if(playerY < arrayHeight-1 && board[playerX][playerY+1] != 3)
						playerY = playerY + 1;
					if(board[playerX][playerY] == 1)
						playerScore = playerScore + 1;
					board[playerX][playerY] = 2; // place the player
				}
				
				if(up == true)
				{
					board[playerX][playerY] = 0;
					if(playerY > 0 && board[playerX][playerY-1] != 3)
						playerY = playerY - 1;
					if(board[playerX][playerY] == 1)
						playerScore = playerScore + 1;
					board[playerX][playerY] = 2; // place the player
				}
				AI(aiX1,aiY1);
				if(level >= 4)
					AI2(aiX2,aiY2);
				
				// Clearing start ends the loop after this tick's repaint, which then draws the end
				// screen because start is false.
				if(checkEnd() == true)
				{
					checkPlayerWin();
					start = false;
				}
				
				repaint();
				
				try
				{
					Thread.sleep(100);
				}
				catch(Exception e)
				{
					
				}

			}			
		}
		
		
		//Logic for Second AI
		public void AI2(int aiX,int aiY)
		{
			// Same rules as AI, but it moves the second computer piece and stores the result in
			// aiX2 and aiY2.
			int foodRight = 0;
			int foodLeft = 0;
						
			int foodDown = 0;
			int foodUp = 0;
			
			boolean option = false;
			
			for(int i = aiX; i < arrayWidth; i++)
			{
				if(board[i][aiY] == 1)
				{
					foodRight++;
				}
			}
			
			for(int i = aiX; i > 0; i--)
			{
				if(board[i][aiY] == 1)
				{
					foodLeft++;
				}
			}
			
			for(int i = aiY; i < arrayHeight; i++)
			{
				if(board[aiX][i] == 1)
				{
					foodDown++;
				}
			}
			
			for(int i = aiY; i > 0; i--)
			{
				if(board[aiX][i] == 1)
				{
					foodUp++;
				}
			}
			
			if(foodRight >= foodLeft && foodRight >= foodUp && foodRight >= foodDown)
			{
				board[aiX][aiY] = 0;
				if(aiX+1<arrayWidth && board[aiX+1][aiY] != 2 && board[aiX+1][aiY] != 3)
				{
					aiX = aiX + 1;
					option = true;
				}
				if(board[aiX][aiY] == 1)
					aiScore = aiScore + 1;
				board[aiX][aiY] = 3;
			}
			else
				if(foodLeft >= foodRight && foodLeft >= foodUp && foodLeft >= foodDown)
				{
					board[aiX][aiY] = 0;
					if(aiX-1>0 && board[aiX-1][aiY] != 2 && board[aiX-1][aiY] != 3)
					{
						aiX = aiX - 1;
						option = true;
					}
					if(board[aiX][aiY] == 1)
						aiScore = aiScore + 1;
					board[aiX][aiY] = 3;
				}
				else
					if(foodUp >= foodRight && foodUp >= foodLeft && foodUp >= foodDown)
					{
						board[aiX][aiY] = 0;
						if(aiY-1>0 && board[aiX][aiY-1] != 2 && board[aiX][aiY-1] != 3)
						{
							aiY = aiY - 1;
							option = true;
						}
						if(board[aiX][aiY] == 1)
							aiScore = aiScore + 1;
						board[aiX][aiY] = 3;
					}
					else
						if(foodDown >= foodUp && foodDown >= foodLeft && foodDown >= foodRight)
						{
							board[aiX][aiY] = 0;
							if(aiY+1<arrayHeight && board[aiX][aiY+1] != 2 && board[aiX][aiY+1] != 3)
							{
								aiY = aiY + 1;
								option = true;
							}
							if(board[aiX][aiY] == 1)
								aiScore = aiScore + 1;
							board[aiX][aiY] = 3;
						}
			if(option == false)
			{
				int select = rand.nextInt(4)+1;
				
				board[aiX][aiY] = 0;
				if(select == 1)
				{
					if(aiX+1<arrayWidth && board[aiX+1][aiY] != 2 && board[aiX+1][aiY] != 3)
						aiX = aiX + 1;
					else
						select = 2;
				}
				else
					if(select == 2)
					{
						if(aiX-1>0 && board[aiX-1][aiY] != 2 && board[aiX-1][aiY] != 3)
							aiX = aiX - 1;
						else
							select = 3;
					}
					else
						if(select == 3)
						{
							if(aiY+1<arrayHeight && board[aiX][aiY+1] != 2 && board[aiX][aiY+1] != 3)
								aiY = aiY + 1;
							else
								select = 4;
						}
						else
							if(select == 4)
							{
								if(aiY-1>0 && board[aiX][aiY-1] != 2 && board[aiX][aiY-1] != 3)
									aiY = aiY - 1;
								else
									select = 5;
							}
				if(board[aiX][aiY] == 1)
					aiScore = aiScore + 1;
				board[aiX][aiY] = 3;
			}
			aiX2 = aiX;
			aiY2 = aiY;
		}
		
		/**
		 * Moves the first computer piece one cell toward the direction with the most food in its
		 * own row or column. The arguments are copies of aiX1 and aiY1, so the new position is
		 * written back at the end.
		 */
		public void AI(int aiX,int aiY)
		{
			int foodRight = 0;
			int foodLeft = 0;
						
			int foodDown = 0;
			int foodUp = 0;
			
			boolean option = false;
			
			// Counts food on each side along the row and column; the left and up loops stop before
			// index 0.
			for(int i = aiX; i < arrayWidth; i++)
			{
				if(board[i][aiY] == 1)
				{
					foodRight++;
				}
			}
			
			for(int i = aiX; i > 0; i--)
			{
				if(board[i][aiY] == 1)
				{
					foodLeft++;
				}
			}
			
			for(int i = aiY; i < arrayHeight; i++)
			{
				if(board[aiX][i] == 1)
				{
					foodDown++;
				}
			}
			
			for(int i = aiY; i > 0; i--)
			{
				if(board[aiX][i] == 1)
				{
					foodUp++;
				}
			}
			
			// Ties go to right, then left, then up, then down, so with no food in sight it tries
			// right. Example: right 0, left 3, up 1, down 3 picks left.
			if(foodRight >= foodLeft && foodRight >= foodUp && foodRight >= foodDown)
			{
				board[aiX][aiY] = 0;
				// A move needs the cell in range and not holding the player or another computer
				// piece; left and up need the target index above 0, so this piece never steps into
				// column 0 or row 0.
				if(aiX+1<arrayWidth && board[aiX+1][aiY] != 2 && board[aiX+1][aiY] != 3)
				{
					aiX = aiX + 1;
					option = true;
				}
				if(board[aiX][aiY] == 1)
					aiScore = aiScore + 1;
				board[aiX][aiY] = 3;
			}
			else
				if(foodLeft >= foodRight && foodLeft >= foodUp && foodLeft >= foodDown)
				{
					board[aiX][aiY] = 0;
					if(aiX-1>0 && board[aiX-1][aiY] != 2 && board[aiX-1][aiY] != 3)
					{
						aiX = aiX - 1;
						option = true;
					}
					if(board[aiX][aiY] == 1)
						aiScore = aiScore + 1;
					board[aiX][aiY] = 3;
				}
				else
					if(foodUp >= foodRight && foodUp >= foodLeft && foodUp >= foodDown)
					{
						board[aiX][aiY] = 0;
						if(aiY-1>0 && board[aiX][aiY-1] != 2 && board[aiX][aiY-1] != 3)
						{
							aiY = aiY - 1;
							option = true;
						}
						if(board[aiX][aiY] == 1)
							aiScore = aiScore + 1;
						board[aiX][aiY] = 3;
					}
					else
						if(foodDown >= foodUp && foodDown >= foodLeft && foodDown >= foodRight)
						{
							board[aiX][aiY] = 0;
							if(aiY+1<arrayHeight && board[aiX][aiY+1] != 2 && board[aiX][aiY+1] != 3)
							{
								aiY = aiY + 1;
								option = true;
							}
							if(board[aiX][aiY] == 1)
								aiScore = aiScore + 1;
							board[aiX][aiY] = 3;
						}
			// If the chosen move was blocked it tries one random direction; a blocked pick changes
			// select, but the else-if chain is already past, so the piece stays put this tick.
			if(option == false)
			{
				int select = rand.nextInt(4)+1;
				
				board[aiX][aiY] = 0;
				if(select == 1)
				{
					if(aiX+1<arrayWidth && board[aiX+1][aiY] != 2 && board[aiX+1][aiY] != 3)
						aiX = aiX + 1;
					else
						select = 2;
				}
				else
					if(select == 2)
					{
						if(aiX-1>0 && board[aiX-1][aiY] != 2 && board[aiX-1][aiY] != 3)
							aiX = aiX - 1;
						else
							select = 3;
					}
					else
						if(select == 3)
						{
							if(aiY+1<arrayHeight && board[aiX][aiY+1] != 2 && board[aiX][aiY+1] != 3)
								aiY = aiY + 1;
							else
								select = 4;
						}
						else
							if(select == 4)
							{
								if(aiY-1>0 && board[aiX][aiY-1] != 2 && board[aiX][aiY-1] != 3)
									aiY = aiY - 1;
								else
									select = 5;
							}
				if(board[aiX][aiY] == 1)
					aiScore = aiScore + 1;
				board[aiX][aiY] = 3;
			}
			// Writes the new position back to the fields.
			aiX1 = aiX;
			aiY1 = aiY;
		}
		
		/**
		 * Synchronized with keyPressed. While playing it draws tiles, scores and board; otherwise
		 * it draws a screen chosen from level and scores and updates Monster's commands to match.
		 */
		public synchronized void paint(Graphics g) 
		{
		 
			if(start == true)
			{
				g.setColor(0, 0, 0);
				g.fillRect(0, 0, width, height);
				// Tiles the background in 30x28 pieces; the <= bounds add one extra row and column
				// to cover leftover edge pixels.
				for(int l = 0; l <= width/30; l++)
					for(int m = 0; m <= height/28; m++)
						g.drawRegion(tile, 0, 0, 30, 28, Sprite.TRANS_NONE, l*30, m*28, 0);
				
				
				//Draw Player
				g.setColor(255,0,0);
				g.drawString(playerScore + "", 40, 0, 0);
				//Draw Ai
				g.setColor(0,255,0);
				g.drawString(aiScore + "", width-40, 0, 0);
				
				// Each cell is drawn at a 12-pixel pitch; pieces are 10x10 squares with two 3x3
				// eyes.
				for(int i = 0; i < arrayWidth; i++)
					for(int j = 0; j < arrayHeight; j++)
					{
						// The food image depends on level; levels 1 and 9 reuse the first image
						// and levels 3 and 10 the third.
						if(board[i][j] == 1)
						{
							//Draws the food pics
							if((level == 1) || (level == 9))
								g.drawImage(foodPic,i*12,j*12, 0);
							if(level == 2)
								g.drawImage(foodPic2,i*12,j*12, 0);
							if((level == 3) || (level == 10))
								g.drawImage(foodPic3,i*12,j*12, 0);
							if(level == 4)
								g.drawImage(foodPic4,i*12,j*12, 0);
							if(level == 5)
								g.drawImage(foodPic5,i*12,j*12, 0);
							if(level == 6)
								g.drawImage(foodPic6,i*12,j*12, 0);
							if(level == 7)
								g.drawImage(foodPic7,i*12,j*12, 0);
							if(level == 8)
								g.drawImage(foodPic8,i*12,j*12, 0);
						}
						//Draw the player
						if(board[i][j] == 2)
						{
							g.setColor(255,0,0);
							g.fillRect(i*12,j*12,10,10);
							g.setColor(0,255,0);
							g.fillRect(i*12+1,j*12+3,3,3);
							g.fillRect(i*12+6,j*12+3,3,3);
						}
						//Draw the ai
						if(board[i][j] == 3)
						{
							g.setColor(0,255,0);
							g.fillRect(i*12,j*12,10,10);
							g.setColor(0,0,255);
							g.fillRect(i*12+1,j*12+3,3,3);
							g.fillRect(i*12+6,j*12+3,3,3);
						}
					}
			}
			else
			{
				g.setColor(0,0,0);
				g.fillRect(0, 0, width, height);
				// Level 10 or above ends the game and only New Game is offered. Otherwise a
				// finished round shows the win or try-again image with Continue, and before a
				// round ends it shows the title screen with Play.
				if(isGameCompleated() == true)
				{
					monster.removeContinueCommand();
					monster.removePlayCommand();
					g.drawImage(endScreen,0,0,0);
					monster.addNewGameCommand();
				}
				else
					if(checkEnd() == true && checkPlayerWin() == true && isGameCompleated() == false)
					{
						g.drawImage(con,(width/2)-(con.getWidth()/2),(height/2)-(con.getHeight()/2),0);
						monster.addContinueCommand();
					}
					else if(checkEnd() == true && checkPlayerWin() == false && isGameCompleated() == false)
					{
						g.drawImage(tryAgain,(width/2)-(tryAgain.getWidth()/2),(height/2)-(tryAgain.getHeight()/2),0);
						monster.addContinueCommand();
					}
					else
					{
						monster.removeNewGameCommand();
						g.drawImage(screen,((width/2)-(screen.getWidth()/2)),(height/2)-(screen.getHeight()/2),0);
						monster.addPlayCommand();
					}
					
			}
					
		}
		/**
		 * True once level reaches 10, which only a win before nextLevel can bring about.
		 */
		public boolean isGameCompleated()
		{
			if(level >= 10)
				return true;
			else
				return false;
			
		}
		/**
		 * Example: with 150 food, player 90 and computer 60 make 150, so the round is over.
		 */
		public boolean checkEnd()
		{
			if(playerScore+aiScore >= numOfFood)
				return true;
			else
				return false;
		}
		/**
		 * A tie counts as a player win.
		 */
		public boolean checkPlayerWin()
		{
			if(playerScore >= aiScore)
				return true;
			else
				return false;
		}
		/**
		 * Keypad 2, 8, 4 and 6 set up, down, left and right, clearing the other flags; other keys
		 * are ignored. The move itself happens on the next tick of run.
		 */
		public synchronized void keyPressed(int keyCode) 
		 {
		
				if (keyCode == KEY_NUM2)
				{
					down = false;
					left = false;
					right = false;
					up = true;
					repaint();
				}
				
				if (keyCode == KEY_NUM8)
				{
					up = false;
					left = false;
					right = false;
					down = true;
					repaint();
				}
				
				if (keyCode == KEY_NUM4)
				{
					down = false;
					up = false;
					right = false;
					left = true;
					repaint();
				}
				
				if (keyCode == KEY_NUM6)
				{
					down = false;
					left = false;	
					up = false;
					right = true;
					repaint();
				}
		
	    }
		
	   			 	  
		/**
		 * Stretches an image to the given size by nearest-pixel sampling: for each target pixel it
		 * clips to that spot and draws the whole source shifted so that source pixel (dx, dy)
		 * lands there.
		 */
		private Image rescaleImage(Image image, int newWidth, int newHeight)
		{	  
		  int sourceWidth = image.getWidth();
		  int sourceHeight = image.getHeight();
		  Image newImage = Image.createImage(newWidth, newHeight);
		  Graphics g = newImage.getGraphics();
		  for (int y=0; y<newHeight; y++)
		  {
		    for (int x=0; x<newWidth; x++)
		    {
		      // The clip is 5x5, but later passes redraw each following pixel with its own source
		      // pixel.
		      g.setClip(x, y, 5, 5);
		      // Example: scaling a source 120 wide to 240, x = 10 gives dx = 5, so the source is
		      // drawn at 5 and its pixel 5 falls on 10.
		      int dx = x * sourceWidth / newWidth;
		      int dy = y * sourceHeight / newHeight;
		      g.drawImage(image, x - dx, y - dy, Graphics.LEFT|Graphics.TOP);
		    }
		  }
		 
		  // Returns an immutable copy of the drawn buffer.
		  return Image.createImage(newImage);
		}

		
	

}
